package messaging.poster;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import speech.api.SpeechCallback;
import speech.audio.config.AudioConfig;

/**
 * A poster over one WebSocket to config.url. Control messages go out as JSON text, audio as
 * binary frames. Text replies are RecognitionResults (code 0 to onFailure, with onStop when
 * finish is set); binary replies are TTS audio (code 2 to onResponse); a failure or close gives
 * onFailure(null, code, message) and onStop.
 */
public class WebSocketPoster extends BasePoster {
    private static final Gson GSON = new Gson();
    // Text replies carry their status in the result itself; 2 is kept for TTS events.
    private static final int RESULT_CODE = 0;

    private final OkHttpClient client = new OkHttpClient();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private volatile WebSocket ws;
    private volatile CountDownLatch opened;
    private String sessionId;

    /**
     * Connects nothing yet; startSession opens the socket.
     */
    public WebSocketPoster(Context ctx, AudioConfig config) {
        super(ctx, config);
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The start message is queued at once and goes out when the socket opens. When not
     * asynchronous, waits up to the connect timeout for the socket to open.
     */
    @Override
    public boolean startSession(String namespace, String action, boolean asynchronous) {
        opened = new CountDownLatch(1);
        ws = client.newWebSocket(new Request.Builder().url(config.url).build(), new Listener());
        JsonObject start = new JsonObject();
        start.addProperty("namespace", namespace);
        start.addProperty("action", action);
        start.addProperty("session_id", sessionId);
        ws.send(start.toString());
        if (asynchronous) {
            return true;
        }
        try {
            opened.await(client.connectTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return isReady();
    }

    @Override
    public void sendPayload(String topic, String name, String id, String payload, String task) {
        JsonObject msg = new JsonObject();
        msg.addProperty("topic", topic);
        msg.addProperty("name", name);
        msg.addProperty("id", id);
        msg.addProperty("task", task);
        msg.addProperty("session_id", sessionId);
        msg.addProperty("payload", payload);
        if (ws != null) {
            ws.send(msg.toString());
        }
    }

    /**
     * Without cancel, sends the buffered audio and then the payload as it is, and closes.
     */
    @Override
    public void finish(boolean cancel, String payload) {
        if (cancel) {
            cancel();
            return;
        }
        flushBuffer();
        if (ws != null && payload != null) {
            ws.send(payload);
        }
        close();
    }

    @Override
    public void flushBuffer() {
        sendBuffer();
    }

    /**
     * Adds out's bytes to the buffer; with flush, sends the buffer as one binary frame. False
     * when the socket is not open or won't take the frame.
     */
    @Override
    public boolean writeData(ByteArrayOutputStream out, boolean flush) {
        if (!isReady()) {
            return false;
        }
        synchronized (buffer) {
            buffer.write(out.toByteArray(), 0, out.size());
        }
        return !flush || sendBuffer();
    }

    private boolean sendBuffer() {
        synchronized (buffer) {
            if (ws == null || buffer.size() == 0) {
                return true;
            }
            boolean sent = ws.send(ByteString.of(buffer.toByteArray()));
            buffer.reset();
            return sent;
        }
    }

    @Override
    public boolean isReady() {
        return connected && ws != null;
    }

    @Override
    public void cancel() {
        // The events from the socket's own failure come after cancel's and are dropped with it.
        super.cancel();
        if (ws != null) {
            ws.cancel();
        }
        connected = false;
    }

    @Override
    public void close() {
        if (ws != null) {
            ws.close(1000, null);
        }
        connected = false;
    }

    @Override
    public void destory() {
        listener = null;
        if (ws != null) {
            ws.cancel();
        }
        connected = false;
        client.dispatcher().executorService().shutdown();
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connected = true;
            opened.countDown();
            if (listener != null) {
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", 1);
                message.setData(bundle);
                message.sendToTarget();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            SpeechCallback.RecognitionResult result = GSON.fromJson(text, SpeechCallback.RecognitionResult.class);
            postResult(result, RESULT_CODE, sessionId);
            if (Boolean.TRUE.equals(result.finish)) {
                notifyFinish();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            SpeechCallback.TtsResult tts = new SpeechCallback.TtsResult();
            tts.tts_data = bytes.toByteArray();
            postEvent(tts, 2, sessionId);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            connected = false;
            postResult(null, code, reason);
            notifyFinish();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            connected = false;
            opened.countDown();
            postResult(null, response != null ? response.code() : -1, t.getMessage());
            notifyFinish();
        }
    }
}
