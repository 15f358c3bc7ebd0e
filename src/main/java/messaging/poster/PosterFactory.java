/*
 * Builds the Poster for a chosen PosterType and keeps the last one built so destroyCurrent can
 * call its destory. It also switches PosterIdLists to the list for that type.
 */
package messaging.poster;

import android.content.Context;

import speech.audio.config.AudioConfig;

public class PosterFactory {
    public static PosterType defaultType = PosterType.WEBSOCKET_POSTER;
    private static Poster current = null;

    public static void destroyCurrent() {
        if (current != null) {
            current.destory();
        }
    }

    public static Poster create(Context context, AudioConfig config) {
        return createWithType(context, config, defaultType);
    }

    public static Poster createWithType(Context context, AudioConfig config, PosterType type){
        // Only WEBSOCKET_POSTER yields an instance; HTTP_POSTER leaves current null, so create
        // returns null and destroyCurrent then does nothing.
        current = null;
        switch (type) {
            case WEBSOCKET_POSTER:
                current = new WebSocketPoster(context, config);
            default:
                break;
        }

        PosterIdLists.selectList(type);

        return current;
    }

    public enum PosterType {
        HTTP_POSTER,
        WEBSOCKET_POSTER,
    }
}
