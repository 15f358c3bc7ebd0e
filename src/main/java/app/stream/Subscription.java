package app.stream;

/**
 * Handed to Subscriber.onSubscribe.
 */
public interface Subscription {
}
