// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): makes the plain trackers.
package com.moat.analytics.mobile.mbrx;

import android.webkit.WebView;

public class MoatFactory {

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker();
    }

    public NativeVideoTracker createNativeVideoTracker(String partnerCode) {
        return new NativeVideoTracker();
    }
}
