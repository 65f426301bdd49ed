/*
 * Relays video ad player events between components through the process-local
 * LocalBroadcastManager. Each intent is tagged with a numeric identifier, so only a receiver built
 * with the same identifier acts on it. Senders call either static broadcastAction overload. A
 * receiver wraps an ADGPlayerAdManager: register attaches it with the shared static filter, and
 * unregister detaches it and forgets the context. On receipt it checks the identifier and forwards
 * only click-through and close events to the manager; the close event also carries a fullscreen
 * configuration extra.
 */
package com.socdm.d.adgeneration.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.video.ADGPlayerError;
import com.socdm.d.adgeneration.video.config.AdConfiguration;

public class AdManagerBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_FAILED_TO_PLAY = "com.socdm.d.adgeneration.video.action.failedtoplay";
    public static final String ACTION_READY_TO_PLAY = "com.socdm.d.adgeneration.video.action.readytoplay";
    public static final String ACTION_PLAYING = "com.socdm.d.adgeneration.video.action.playing";
    public static final String ACTION_START = "com.socdm.d.adgeneration.video.action.start";
    public static final String ACTION_FIRST_QUARTILE = "com.socdm.d.adgeneration.video.action.firstquartile";
    public static final String ACTION_MIDPOINT = "com.socdm.d.adgeneration.video.action.midpoint";
    public static final String ACTION_THIRD_QUARTILE = "com.socdm.d.adgeneration.video.action.thirdquartile";
    public static final String ACTION_COMPLETION = "com.socdm.d.adgeneration.video.action.completion";
    public static final String ACTION_CLICK = "com.socdm.d.adgeneration.video.action.click";
    public static final String ACTION_CLICK_THROUGH = "com.socdm.d.adgeneration.video.action.clickthrough";
    public static final String ACTION_MUTE = "com.socdm.d.adgeneration.video.action.mute";
    public static final String ACTION_UNMUTE = "com.socdm.d.adgeneration.video.action.unmute";
    public static final String ACTION_CLOSE = "com.socdm.d.adgeneration.video.action.close";
    public static final String ACTION_REPLAY = "com.socdm.d.adgeneration.video.action.replay";
    public static final String ACTION_FINISH = "com.socdm.d.adgeneration.video.action.finish";
    /**
     * One filter instance is shared by every receiver of this class and is built lazily on the
     * first getIntentFilter call.
     */
    private static IntentFilter intentFilter;
    private final ADGPlayerAdManager adManager;
    /**
     * Compared with the identifier extra of each incoming intent, so receivers with different
     * values ignore each other's broadcasts even though they share one filter.
     */
    private final long identifier;
    /**
     * Non-null only between register and unregister; unregister uses it to decide whether there is
     * anything to detach.
     */
    private Context context;

    public AdManagerBroadcastReceiver(final ADGPlayerAdManager adManager, final long identifier) {
        this.adManager = adManager;
        this.identifier = identifier;

        // Makes sure the static filter exists before register, which passes the intentFilter field
        // directly rather than calling getIntentFilter.
        intentFilter = getIntentFilter();
    }

    public static void broadcastAction(final Context context, final long identifier, final String action) {
        Intent intent = new Intent(action);
        intent.putExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", identifier);
        // Delivery stays inside this process, so only receivers registered through
        // LocalBroadcastManager, as register does below, see this intent.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void broadcastAction(final Context context, final long identifier, final String action, final AdConfiguration fullscreenConfiguration) {
        Intent intent = new Intent(action);
        intent.putExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", identifier);
        // The configuration travels as an extra and is read back with getSerializableExtra when
        // ACTION_CLOSE is received.
        intent.putExtra("FULLSCREEN_CONFIGURATION", fullscreenConfiguration);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static IntentFilter getIntentFilter() {
        // Built once, so later calls, including the one in each constructor, return the same
        // instance holding all fifteen actions.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();

            intentFilter.addAction(ACTION_READY_TO_PLAY);
            intentFilter.addAction(ACTION_PLAYING);
            intentFilter.addAction(ACTION_START);
            intentFilter.addAction(ACTION_FIRST_QUARTILE);
            intentFilter.addAction(ACTION_MIDPOINT);
            intentFilter.addAction(ACTION_THIRD_QUARTILE);
            intentFilter.addAction(ACTION_COMPLETION);
            intentFilter.addAction(ACTION_CLICK);
            intentFilter.addAction(ACTION_CLICK_THROUGH);
            intentFilter.addAction(ACTION_UNMUTE);
            intentFilter.addAction(ACTION_MUTE);
            intentFilter.addAction(ACTION_CLOSE);
            intentFilter.addAction(ACTION_REPLAY);
            intentFilter.addAction(ACTION_FAILED_TO_PLAY);
            intentFilter.addAction(ACTION_FINISH);
        }

        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtils.d("[AdManagerBroadcastReceiver] onReceive");
        if (adManager != null) {
            // A missing extra yields -1, so such an intent is handled only by a receiver built
            // with -1. For example, an intent sent with 42 reaches a receiver built with 42 and is
            // ignored by one built with 7.
            final long identifier = intent.getLongExtra("com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", -1);
            if (this.identifier == identifier) {
                // Although the filter admits fifteen actions, only these two cases act; every
                // other action passes through without effect.
                switch (intent.getAction()) {
                    case ACTION_CLICK_THROUGH:
                        LogUtils.d("ACTION_CLICK_THROUGH");
                        adManager.onClickThrough();
                        break;
                    case ACTION_CLOSE:
                        LogUtils.d("ACTION_CLOSE");
                        // Null when the sender used the overload without a configuration, and that
                        // null is handed to onExitFullscreen unchanged.
                        AdConfiguration fullscreenConfiguration = (AdConfiguration) intent.getSerializableExtra("FULLSCREEN_CONFIGURATION");
                        adManager.onExitFullscreen(fullscreenConfiguration);
                        break;
                }
            }
        }
    }

    public void register(final Context context) {
        this.context = context;

        try {
            // A registration failure is logged as a warning rather than thrown, and context stays
            // set even though nothing was registered.
            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).registerReceiver(this, intentFilter);
        } catch (Exception e) {
            LogUtils.w(ADGPlayerError.UNSPECIFIED.toString(), e);
        }
    }

    public void unregister() {
        if (context != null) {
            try {
                LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
            } catch (Exception e) {
                // nop.
            }
            // Cleared even if unregistering threw, so a second unregister call does nothing.
            context = null;
        }
    }
}
