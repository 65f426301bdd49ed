/*
 * Reads one boolean from a named private preferences file through one shared instance, returning
 * the default when the key is absent.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;

/**
 * Reads the offerwall's stored flags.
 */
public class SharedPreferenceHelper {
    private static final SharedPreferenceHelper INSTANCE = new SharedPreferenceHelper();

    public static SharedPreferenceHelper getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
