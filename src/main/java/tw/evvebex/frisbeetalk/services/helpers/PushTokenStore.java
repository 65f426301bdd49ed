package tw.evvebex.frisbeetalk.services.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the current push token and the one it replaced, in the default preferences.
 */
public class PushTokenStore {

    protected static final String KEY_CURRENT = "PushTokenCurrent";
    protected static final String KEY_PREVIOUS = "PushTokenPrevious";

    /**
     * Stores a new token; the current one becomes the previous one.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(KEY_PREVIOUS, prefs.getString(KEY_CURRENT, null))
                .putString(KEY_CURRENT, token).apply();
    }

    public static String getCurrentToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CURRENT, null);
    }

    public static String getPreviousToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PREVIOUS, null);
    }

    /**
     * The current token, or null when none is stored.
     */
    public static String withContext(Context context) {
        return getCurrentToken(context);
    }
}
