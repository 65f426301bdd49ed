// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): a plain web ad tracker that
// measures nothing.
package com.moat.analytics.mobile.mbrx;

public class WebAdTracker {

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
