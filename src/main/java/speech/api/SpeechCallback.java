/*
 * Defines serializable holders for recognition and speech-synthesis results, plus the callback
 * methods that report service status, recognition progress with a status code, and synthesized
 * audio bytes.
 */
package speech.api;

import java.io.Serializable;

public class SpeechCallback {

  public static class RecognitionResult implements Serializable {

    public int status_code;
    public String asr_out;
    public String results;
    public Boolean finish;
    public Boolean bstream_attached;
    public String out;
    public String ds_out;

  }

  public static class TtsResult implements Serializable {

    /**
     * Raw synthesized audio; no format or length is stored beside it.
     */
    public byte[] tts_data;

  }

  /**
   * Empty body, so a subclass reacts to status changes only if it overrides this.
   */
  public void onServiceStatChanged(boolean success, boolean cmdSuccess) {
  }

  public void onRecognizingResult(int status, SpeechCallback.RecognitionResult result) {
    throw null;
  }

  public void onTtsResult(int status, byte[] data) {
    throw null;
  }

}
