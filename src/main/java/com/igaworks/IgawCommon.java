package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.igaworks.impl.SessionTrackingIntegration;

/**
 * Session tracking: a session runs from startSession to endSession, and the "igaw_session"
 * preferences keep the number of sessions and their total time. SessionTrackingIntegration drops
 * a start or end that repeats the previous one, so automatic tracking and the app's own calls
 * count each session once.
 */
public class IgawCommon {
    private static Context context;

    /**
     * Starts and ends sessions as the application's activities resume and pause.
     */
    public static void autoSessionTracking(Application application) {
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                startSession(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                endSession();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void startSession(Context activity) {
        context = activity.getApplicationContext();
        if (new SessionTrackingIntegration(1, 0).validSessionIntegration()) {
            SharedPreferences prefs = prefs();
            prefs.edit().putLong("start", System.currentTimeMillis())
                    .putInt("count", prefs.getInt("count", 0) + 1).apply();
        }
    }

    public static void endSession() {
        if (context == null) {
            return;
        }
        if (new SessionTrackingIntegration(0, 1).validSessionIntegration()) {
            SharedPreferences prefs = prefs();
            long start = prefs.getLong("start", 0);
            if (start > 0) {
                prefs.edit().remove("start")
                        .putLong("time", prefs.getLong("time", 0) + System.currentTimeMillis() - start).apply();
            }
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("igaw_session", Context.MODE_PRIVATE);
    }
}
