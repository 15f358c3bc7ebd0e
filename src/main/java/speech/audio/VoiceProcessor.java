/*
 * Holds frame-counting, energy and trigger state for voice detection around an AudioSink. Its
 * start and stop methods only open and release a VoiceEngine, which the constructor creates.
 */
package speech.audio;

import speech.audio.sink.AudioSink;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VoiceProcessor {

  private static int defaultWindow = 400;

  private AudioSink listener;

  private int frameCount = 0;
  public int window = defaultWindow;
  public int threshold = 70;
  private int silentFrames = 0;
  private int voicedFrames = 0;
  private double energy = 0;
  public int speechFrames = 0;
  public int noiseFrames = 0;

  private int lastState = 0;

  private byte[] frameBuffer = new byte[640];
  private List<byte[]> chunks = new ArrayList<byte[]>();

  /**
   * Starts with 64 KiB of capacity, and the stream grows past that as data is written.
   */
  private ByteArrayOutputStream pcmStream = new ByteArrayOutputStream(
      65536);
  private VoiceEngine engine = null;

  private boolean triggerEnabled = true;
  private boolean startCheckEnabled = true, endCheckEnabled = true;
  private int counter = 0;
  private boolean triggered = false;
  private int triggerCount = 0;
  private boolean finished = false;
  private int finishCount = 0, pendingCount = 0, totalCount = 0;
  private boolean stopped = false;

  /**
   * Each processor builds its own engine, so its codec session is not shared with other
   * processors.
   */
  public VoiceProcessor(AudioSink listener) {
    this.listener = listener;
    engine = new VoiceEngine();
  }

  /**
   * Starting passes true to engine.process, which opens the encoder. The returned flag is dropped.
   */
  public void start() {
    engine.process(true);
  }

  public void stop() {
    engine.release();
  }

}
