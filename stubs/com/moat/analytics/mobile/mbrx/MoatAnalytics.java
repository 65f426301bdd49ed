// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): plain, starting it does
// nothing.
package com.moat.analytics.mobile.mbrx;

import android.app.Application;

public class MoatAnalytics {

    private static final MoatAnalytics instance = new MoatAnalytics();

    public static MoatAnalytics getInstance() {
        return instance;
    }

    public void start(Application application) {
        start(new MoatOptions(), application);
    }

    public void start(MoatOptions options, Application application) {
    }
}
