// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a deferred video session.
package com.integralads.avid.library.pelmevex.session;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AvidVideoAdSession extends AvidAdSession {

    public static class DeferredListener {
        private boolean ready;

        public void recordReadyEvent() { ready = true; }
        public boolean isReady() { return ready; }
    }

    private final DeferredListener listener = new DeferredListener();
    private final List<View> obstructions = new ArrayList<View>();

    public void registerFriendlyObstruction(View view) {
        obstructions.add(view);
    }

    public DeferredListener getAvidDeferredAdSessionListener() {
        return listener;
    }
}
