// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a plain session that
// keeps its ad view and whether it ended.
package com.integralads.avid.library.pelmevex.session;

import android.app.Activity;
import android.view.View;

public abstract class AvidAdSession {

    private View adView;
    private boolean ended;

    public void registerAdView(View view, Activity activity) {
        adView = view;
    }

    public void endSession() {
        ended = true;
        adView = null;
    }

    public boolean isEnded() {
        return ended;
    }
}
