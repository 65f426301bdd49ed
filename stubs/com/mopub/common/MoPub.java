/*
 * Stand-in for MoPub's MoPub entry class. Plain, no network: initializeSdk reports
 * onInitializationFinished on the main thread after the call.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {

    public enum LocationAwareness {TRUNCATED}

    public static void setLocationAwareness(LocationAwareness awareness) {
    }

    public static void setLocationPrecision(int precision) {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }
}
