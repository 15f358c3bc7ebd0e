/*
 * Receives a poster's start, stop and result events; BasePoster delivers them on the main thread.
 */
package messaging.poster;

public interface PosterListener {
    public void onStop();

    public void onStart();

    public void onResponse(speech.api.SpeechCallback.TtsResult result, int errorCode, String errorMessage);

    public void onFailure(speech.api.SpeechCallback.RecognitionResult result, int errroCode, String errorMessage);
}
