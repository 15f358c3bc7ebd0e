/*
 * Delivers session events to a PosterListener on the app's main thread. Subclasses call
 * postResult, postEvent or notifyFinish from any thread, and each packs a TYPE code into a
 * Message. EventHandler unpacks the message on the main looper and calls the matching listener
 * method. The listener field is shared across threads and read again at delivery, so messages
 * delivered after it is cleared are dropped.
 */
package messaging.poster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;

import speech.api.SpeechCallback;
import speech.audio.config.AudioConfig;

// Message "TYPE" values: 1 = start, 2 = result, 3 = finish.
public abstract class BasePoster implements Poster {
    protected PosterListener listener;
    protected AudioConfig config;
    protected EventHandler handler;
    protected boolean connected;

    /**
     * The handler is bound to the context's main looper, so every listener callback runs there,
     * whichever thread posts.
     */
    public BasePoster(Context ctx, AudioConfig config) {
        this.handler = new BasePoster.EventHandler(ctx.getMainLooper());
        this.config = config;
    }

    @Override
    public void setListener(PosterListener clientListener) {
        this.listener = clientListener;
    }

    @Override
    public void cancel() {
        // Error code -2 with no content reaches the listener as onFailure(null, -2, null),
        // followed by onStop.
        postResult(null, -2, null);
        notifyFinish();
        // Cleared on the main looper after the two events above are delivered.
        handler.post(() -> listener = null);
    }

    protected void notifyFinish() {
        if (listener != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", 3);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    /**
     * The event is dropped, not queued, when no listener is set at call time.
     */
    protected void postResult(final SpeechCallback.RecognitionResult result, int errorCode, String errorMessage) {
        if (listener != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", 2);
            bundle.putInt("FLAG", errorCode);
            bundle.putString("ID", errorMessage);
            bundle.putSerializable("CONTENT", result);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    /**
     * Encodes the same way as postResult; the handler picks the listener method from FLAG alone,
     * not from the content's type.
     */
    protected void postEvent(final SpeechCallback.TtsResult event, int errorCode, String errorMessage) {
        if (listener != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", 2);
            bundle.putInt("FLAG", errorCode);
            bundle.putString("ID", errorMessage);
            bundle.putSerializable("CONTENT", event);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    protected class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Copied once so the check and the call below use one reference even if setListener
            // runs on another thread; once cancel's queued cleanup has run, later messages stop
            // here.
            PosterListener clientListener = listener;
            if (clientListener == null) {
                return;
            }
            Bundle bundle = message.getData();
            int eventType = bundle.getInt("TYPE");
            if (eventType == 2) {
                int errorCode = bundle.getInt("FLAG");
                String errorMessage = bundle.getString("ID");
                Serializable serializable = bundle.getSerializable("CONTENT");
                // FLAG 2 routes CONTENT to onResponse as a TtsResult; every other code, including
                // cancel's -2, goes to onFailure as a RecognitionResult.
                if (errorCode == 2) {
                    clientListener.onResponse((speech.api.SpeechCallback.TtsResult) serializable, errorCode, errorMessage);
                } else {
                    clientListener.onFailure((speech.api.SpeechCallback.RecognitionResult) serializable, errorCode, errorMessage);
                }
            } else if (eventType == 1) {
                clientListener.onStart();
            } else if (eventType == 3) {
                clientListener.onStop();
            }
        }
    }
}
