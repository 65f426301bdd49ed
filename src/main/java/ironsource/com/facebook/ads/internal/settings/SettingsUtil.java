package ironsource.com.facebook.ads.internal.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the ad server hands the SDK, kept in the SDK's preferences.
 */
public class SettingsUtil {

    private static final String PREFERENCES = "ironsource.com.facebook.ads.settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isCrashLoggingEnabled(Context context) {
        return preferences(context).getBoolean("crash_logging_enabled", false);
    }

    /**
     * @return the most events one upload carries; 0 or less for no cap
     */
    public static int getEventLimit(Context context) {
        return preferences(context).getInt("event_limit", 0);
    }
}
