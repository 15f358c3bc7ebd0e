package speech.audio.log;

import android.util.Log;

public class VoiceLog {
    private static final String TAG = "VoiceLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
