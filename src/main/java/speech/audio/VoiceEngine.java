/*
 * Wraps a CodecSession made at construction, forwarding process to open and release to release.
 */
package speech.audio;

import speech.audio.engine.CodecSession;

public class VoiceEngine {

  private CodecSession core = null;

  public VoiceEngine() {
    core = new CodecSession();
  }

  public void release() {
    core.release();
  }

  public boolean process(boolean flag) {
    return core.open(flag);
  }

}
