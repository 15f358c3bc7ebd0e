/*
 * Contract for a session transport: a caller opens it with startSession, feeds it through
 * sendPayload and writeData, and ends it with finish, cancel or close, reporting progress to the
 * PosterListener given to setListener.
 */
package messaging.poster;

import java.io.ByteArrayOutputStream;

public interface Poster {
    void setSessionId(String sessionId);
    boolean startSession(String namespace, String action, boolean asynchronous);
    void sendPayload(String topic, final String name, String id, String payload, String task);
    void finish(boolean cancel, String payload);
    void flushBuffer();
    void cancel();
    void destory();
    void close();
    public boolean writeData(ByteArrayOutputStream out, boolean flush);
    public void setListener(PosterListener handler);
    public boolean isReady();
}
