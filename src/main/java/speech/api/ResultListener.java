/*
 * Receives recognition outcomes through separate error and result callbacks, each taking a
 * RecognitionResult.
 */
package speech.api;

import speech.api.SpeechCallback.RecognitionResult;

public class ResultListener {

  public void onRecognitionError(RecognitionResult result) {
    throw null;
  }

  public void onRecognitionResult(RecognitionResult result) {
    throw null;
  }

}
