package com.socdm.d.adgeneration.utils;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public class LogUtils {
    private static final String TAG = "ADG";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }
}
