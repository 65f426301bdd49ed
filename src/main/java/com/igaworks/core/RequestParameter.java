/*
 * Gives one process-wide instance that reads every entry of a private preferences file and returns
 * it as key/value text pairs, rebuilt on each call.
 */
package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's stored user information (for example "userId"), kept in the "persistantDemoForTracking"
 * preferences.
 */
public class RequestParameter {
    private static RequestParameter instance;
    private final Context context;

    /**
     * Only the application context is kept, so the singleton never holds on to an Activity.
     */
    private RequestParameter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Later calls ignore their
     * context argument.
     */
    public static synchronized RequestParameter getATRequestParameter(Context context) {
        if (instance == null) {
            instance = new RequestParameter(context);
        }
        return instance;
    }

    public List<Pair<String, String>> getPersistantDemoInfo_v2() {
        SharedPreferences prefs = context.getSharedPreferences("persistantDemoForTracking", Context.MODE_PRIVATE);
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        // Stored values of any type become text through String.valueOf; for example, an int 5
        // gives "5". An empty file gives an empty list, and no order of pairs is promised.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            list.add(new Pair<String, String>(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return list;
    }
}
