// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): a video tracker that only
// keeps whether it is tracking.
package com.moat.analytics.mobile.mbrx;

import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

public class NativeVideoTracker {

    private boolean tracking;

    public boolean trackVideoAd(HashMap<String, String> properties, MediaPlayer player, View view) {
        tracking = true;
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
