/*
 * Keeps the listener for captured audio and stops recording by clearing the running flag, then
 * waiting for the recording thread to finish.
 */
package speech.audio;

import android.media.AudioRecord;

import speech.audio.listener.AudioListener;
import speech.audio.log.LogProvider;
import speech.audio.log.VoiceLog;

import java.util.concurrent.LinkedBlockingQueue;

public class VoiceRecorder {

    private AudioListener listener;
    private AudioRecord recorder = null;
    private boolean running = false;
    private Thread recordThread = null;
    private LogProvider logger = LogProvider.getInstance();

    /**
     * Unbounded, so adding a buffer never blocks on capacity.
     */
    private LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

    public VoiceRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat,
            AudioListener listener) { 
        this.listener = listener;
    }


    public void stop() {
        VoiceLog.d("Voice Recorder immediately stop");
        // Cleared before the join so the recording thread can see it and end.
        running = false;
        if (recordThread != null) {
            try {
                // Blocks the caller until the thread ends; if interrupted, the stack trace is
                // printed and the reference is still dropped.
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Dropped so a repeated stop skips the join.
        this.recordThread = null;
    }

}
