/*
 * Lets another component close an ADGPlayerFullscreenActivity by broadcasting ACTION_FINISH with
 * an identifier extra. The receiver calls finish on its activity only when that extra equals the
 * identifier it was built with. It registers directly on the given Context rather than through
 * LocalBroadcastManager, and unregister detaches it and clears the context.
 */
package com.socdm.d.adgeneration.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.socdm.d.adgeneration.video.ADGPlayerFullscreenActivity;

public class FullscreenActivityBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_FINISH = "com.socdm.d.adgeneration.video.action.activity.finish";
    private static IntentFilter intentFilter;
    private final ADGPlayerFullscreenActivity activity;
    private final long identifier;
    private Context context;

    public FullscreenActivityBroadcastReceiver(final ADGPlayerFullscreenActivity activity, final long identifier) {
        this.activity = activity;
        this.identifier = identifier;
        intentFilter = getHtmlInterstitialIntentFilter();
    }

    public static IntentFilter getHtmlInterstitialIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_FINISH);
        }
        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (activity != null) {
            // Reads a different extra key than AdManagerBroadcastReceiver uses, so identifiers put
            // by that class's broadcastAction are not seen here; a missing extra gives -1.
            final long identifier = intent.getLongExtra("com.socdm.d.adgeneration.video.ads.AdActivityBroadcastIdentifier", -1);
            if (this.identifier == identifier) {
                if (ACTION_FINISH.equals(intent.getAction())) {
                    activity.finish();
                }
            }
        }
    }

    public void register(final Context context) {
        this.context = context;
        // Registered on the Context itself, so a broadcast sent only through LocalBroadcastManager
        // does not reach it; any exception propagates to the caller.
        this.context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        if (context != null) {
            // If unregisterReceiver throws, the exception propagates before context is cleared.
            context.unregisterReceiver(this);
            context = null;
        }
    }
}
