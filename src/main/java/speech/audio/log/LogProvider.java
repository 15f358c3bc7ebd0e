package speech.audio.log;

/**
 * One shared instance, made when the class loads; getInstance never fails.
 */
public class LogProvider {
    private static final LogProvider INSTANCE = new LogProvider();

    public static LogProvider getInstance() {
        return INSTANCE;
    }
}
