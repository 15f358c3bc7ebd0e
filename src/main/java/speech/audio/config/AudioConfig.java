package speech.audio.config;

/**
 * Connection settings handed to a poster through PosterFactory.
 */
public class AudioConfig {
    /**
     * The WebSocket server a WebSocketPoster connects to, e.g. ws://host:port/path.
     */
    public String url;

    public AudioConfig(String url) {
        this.url = url;
    }
}
