package com.socdm.d.adgeneration.utils;

import android.text.TextUtils;

/**
 * Fires a beacon URL and ignores the reply.
 */
public class BeaconUtils {

    public static void callBeacon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncTaskExecutor.execute(new HttpURLConnectionTask(url, null), new String[0]);
    }
}
