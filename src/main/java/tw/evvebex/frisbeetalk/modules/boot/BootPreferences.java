/*
 * Keeps one-shot boolean flags in a private shared-preferences file, where a key that was never
 * written reads as true and a reset writes false. consumeFlag reads and then resets a key, so its
 * first call for that key returns true and each later call returns false.
 */
package tw.evvebex.frisbeetalk.modules.boot;

import android.content.Context;
import android.content.SharedPreferences;

public class BootPreferences {

    protected static SharedPreferences getPreferences(Context context) {
        return (context == null) ? null : context.getSharedPreferences("AppBootSharedPreferencesTag", Context.MODE_PRIVATE);
    }

    public static boolean consumeFlag(Context context, String key) {
        boolean onCreated = getFlag(context, key);
        BootPreferences.resetFlag(context, key);
        return onCreated;
    }

    public static boolean getFlag(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }

    public static void resetFlag(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, false);
        editor.apply();
    }
}
