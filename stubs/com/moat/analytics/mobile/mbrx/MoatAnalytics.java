// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): plain, it only records that
// it was started.
package com.moat.analytics.mobile.mbrx;

import android.app.Application;

public class MoatAnalytics {

    private static final MoatAnalytics instance = new MoatAnalytics();
    private boolean started;

    public static MoatAnalytics getInstance() {
        return instance;
    }

    public void start(Application application) {
        start(new MoatOptions(), application);
    }

    public void start(MoatOptions options, Application application) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
