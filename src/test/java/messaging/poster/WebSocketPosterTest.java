/*
 * Runs a WebSocketPoster end to end against a MockWebServer WebSocket. The server queues every
 * text and binary frame it receives and replies to some of them, so the test checks both the exact
 * frames the poster sends and the callbacks its listener hears. The session-start frame, the audio
 * bytes and the payload frame must arrive in that order. The main looper is then idled until four
 * callbacks have been logged.
 */
package messaging.poster;

import static com.jalnefen.charging.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speech.audio.config.AudioConfig;

@RunWith(RobolectricTestRunner.class)
public class WebSocketPosterTest {

    @Test
    public void sendsTextAndAudioAndHearsAResultAndATtsFrame() throws Exception {
        // A loopback server: answers a payload with a final result and an audio frame with TTS audio.
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                received.add(text);
                // Only the payload frame contains "topic", so the session-start frame gets no
                // reply. The reply's asr_out later appears in the failure callback.
                if (text.contains("\"topic\"")) {
                    ws.send("{\"status_code\":200,\"asr_out\":\"你好\",\"finish\":true}");
                }
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                received.add(bytes);
                // Every binary frame is answered with the two bytes 9, 8, which the listener hears
                // as the response callback.
                ws.send(ByteString.of((byte) 9, (byte) 8));
            }
        }));
        server.start();
        try {
            // MockWebServer gives an http URL, and swapping the scheme yields the ws URL for the
            // same host, port and /asr path.
            String url = server.url("/asr").toString().replaceFirst("^http", "ws");
            Poster poster = PosterFactory.create(RuntimeEnvironment.getApplication(), new AudioConfig(url));
            BasePosterTest.Recorder recorder = new BasePosterTest.Recorder();
            poster.setListener(recorder);
            poster.setSessionId("s1");
            // startSession must return true here, and the first frame the server receives carries
            // the namespace, the action and the session id set just before.
            assertTrue(poster.startSession("SpeechRecognizer", "StartRecognition", false));

            ByteArrayOutputStream audio = new ByteArrayOutputStream();
            audio.write(new byte[]{1, 2, 3});
            assertTrue(poster.writeData(audio, true));
            poster.sendPayload("asr", "RunTask", "m1", "{\"format\":\"pcm\"}", "t1");

            assertEquals("{\"namespace\":\"SpeechRecognizer\",\"action\":\"StartRecognition\",\"session_id\":\"s1\"}",
                    received.poll(5, TimeUnit.SECONDS));
            assertEquals(ByteString.of((byte) 1, (byte) 2, (byte) 3), received.poll(5, TimeUnit.SECONDS));
            // The payload travels as an escaped JSON string rather than a nested object, and
            // session_id comes after task.
            assertEquals("{\"topic\":\"asr\",\"name\":\"RunTask\",\"id\":\"m1\",\"task\":\"t1\",\"session_id\":\"s1\","
                    + "\"payload\":\"{\\\"format\\\":\\\"pcm\\\"}\"}", received.poll(5, TimeUnit.SECONDS));

            // The replies arrive on okhttp's thread; the listener hears them as the main looper runs.
            idleUntil(() -> recorder.heard.size() >= 4, 5000);
            // start comes first and stop comes last. Both replies carry the session id s1 as their
            // message, with code 2 on the TTS response and code 0 on the final result.
            assertEquals(Arrays.asList("start", "response [9, 8] 2 s1", "failure 你好 0 s1", "stop"), recorder.heard);
            PosterFactory.destroyCurrent();
        } finally {
            server.shutdown();
        }
    }
}
