package com.igaworks.core;

import android.content.Context;
import android.util.Log;

/**
 * Writes the SDK's messages to the Android log.
 */
public class IgawLogger {

    /**
     * level is an android.util.Log priority (3 is DEBUG); force is accepted for the callers and
     * does not change what is written.
     */
    public static void Logging(Context context, String tag, String msg, int level, boolean force) {
        Log.println(level, tag, String.valueOf(msg));
    }
}
