/*
 * Defines callbacks for receiving a subscription, items of type T, completion, or an error.
 */
package app.stream;

public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onComplete();

    void onError(Throwable t);

    void onNext(T itm);
}
