/*
 * Checks that BasePoster hands listener callbacks to the main looper. A Recorder logs each
 * callback as a string, and marks any callback that arrives away from the main looper. Each test
 * compares that log after idling Robolectric's main looper. setUp builds a WebSocketPoster aimed
 * at loopback port 1, which these tests never start a session on, and a recognition result that
 * both tests reuse.
 */
package messaging.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speech.api.SpeechCallback;
import speech.audio.config.AudioConfig;

@RunWith(RobolectricTestRunner.class)
public class BasePosterTest {

    /** Writes down each callback; "off-main" marks one heard away from the main looper. */
    static class Recorder implements PosterListener {
        /**
         * The log is kept in arrival order and the tests compare it whole, so both the order and
         * the exact text of each entry matter.
         */
        final List<String> heard = new ArrayList<>();

        private void add(String s) {
            // The test compares myLooper with the main looper rather than checking a thread name.
            // A worker thread with no looper gets null here, so its callbacks are marked off-main.
            heard.add(Looper.myLooper() == Looper.getMainLooper() ? s : "off-main " + s);
        }

        @Override
        public void onStop() {
            add("stop");
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onResponse(SpeechCallback.TtsResult result, int errorCode, String errorMessage) {
            // tts_data is printed through Arrays.toString, so the bytes {1, 2} log as "response
            // [1, 2] 2 m".
            add("response " + Arrays.toString(result.tts_data) + " " + errorCode + " " + errorMessage);
        }

        @Override
        public void onFailure(SpeechCallback.RecognitionResult result, int errroCode, String errorMessage) {
            // A null result logs as the word null, which the expected "failure null -2 null" from
            // cancel depends on.
            add("failure " + (result == null ? null : result.asr_out) + " " + errroCode + " " + errorMessage);
        }
    }

    private BasePoster poster;
    private Recorder recorder;
    private SpeechCallback.RecognitionResult result;

    @Before
    public void setUp() {
        poster = new WebSocketPoster(RuntimeEnvironment.getApplication(), new AudioConfig("ws://127.0.0.1:1/"));
        recorder = new Recorder();
        poster.setListener(recorder);
        result = new SpeechCallback.RecognitionResult();
        result.asr_out = "你好";
    }

    @Test
    public void eventsPostedFromAnotherThreadReachTheListenerOnTheMainLooper() throws Exception {
        SpeechCallback.TtsResult tts = new SpeechCallback.TtsResult();
        tts.tts_data = new byte[]{1, 2};
        Thread worker = new Thread(() -> {
            poster.postEvent(tts, 2, "m");
            poster.postResult(result, 0, "e");
            poster.notifyFinish();
        });
        worker.start();
        worker.join();
        // The worker has already finished, yet nothing has been heard. Its posts only queue work
        // on the main looper, which runs here only when idled.
        assertTrue(recorder.heard.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // No entry carries the off-main prefix, and the order follows the posting order:
        // postEvent, postResult and notifyFinish become response, failure and stop.
        assertEquals(Arrays.asList("response [1, 2] 2 m", "failure 你好 0 e", "stop"), recorder.heard);
    }

    @Test
    public void cancelDeliversItsFailureAndStopThenNothingMore() {
        // cancel queues its own failure (null result, code -2, null message) and then a stop. The
        // "late" result never shows up, so results posted after cancel are dropped.
        poster.cancel();
        poster.postResult(result, 0, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failure null -2 null", "stop"), recorder.heard);

        // With the listener cleared, a further result reaches no one, and the log stays at the two
        // entries from cancel.
        poster.setListener(null);
        poster.postResult(result, 0, "none");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recorder.heard.size());
    }
}
