// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a plain session that
// measures nothing.
package com.integralads.avid.library.pelmevex.session;

import android.app.Activity;
import android.view.View;

public abstract class AvidAdSession {

    public void registerAdView(View view, Activity activity) {
    }

    public void endSession() {
    }
}
