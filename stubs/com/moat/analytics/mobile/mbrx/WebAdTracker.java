// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): a web ad tracker that only
// keeps whether it is tracking.
package com.moat.analytics.mobile.mbrx;

public class WebAdTracker {

    private boolean tracking;

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
