// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): a plain video tracker that
// measures nothing.
package com.moat.analytics.mobile.mbrx;

import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

public class NativeVideoTracker {

    public boolean trackVideoAd(HashMap<String, String> properties, MediaPlayer player, View view) {
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
    }

    public void stopTracking() {
    }
}
