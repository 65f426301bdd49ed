/*
 * Forwards each call straight to android.util.Log at the matching level, with the caller's tag and
 * an optional throwable; nothing is filtered here.
 */
package pelvarix;

import android.util.Log;

/**
 * The SDK's log.
 */
public class SdkLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable e) {
        Log.d(tag, message, e);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
