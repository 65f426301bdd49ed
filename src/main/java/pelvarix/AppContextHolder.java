/*
 * Lazily creates one shared holder and keeps the application context of the first non-null context
 * passed in.
 */
package pelvarix;

import android.content.Context;

/**
 * Keeps the application context for the SDK.
 */
public class AppContextHolder {

    private static AppContextHolder instance;
    private Context context;

    public static synchronized AppContextHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        // Later contexts are ignored while one is held; after clear, the next non-null one is
        // stored again.
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void clear() {
        context = null;
    }
}
