// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a deferred video session.
package com.integralads.avid.library.pelmevex.session;

import android.view.View;

public class AvidVideoAdSession extends AvidAdSession {

    public static class DeferredListener {
        public void recordReadyEvent() { }
    }

    private final DeferredListener listener = new DeferredListener();

    public void registerFriendlyObstruction(View view) {
    }

    public DeferredListener getAvidDeferredAdSessionListener() {
        return listener;
    }
}
