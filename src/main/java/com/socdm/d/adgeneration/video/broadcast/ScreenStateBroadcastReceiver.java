/*
 * Turns the system's screen-off, screen-on and user-present broadcasts into calls on a
 * ScreenStateBroadcastReceiverListener. The constructor makes sure the shared static filter
 * exists, and register attaches the receiver to the given Context, logging rather than throwing on
 * failure. unregister detaches it once and drops the context.
 */
package com.socdm.d.adgeneration.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.ADGPlayerError;

public class ScreenStateBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances and created once by getIntentFilter.
     */
    private static IntentFilter intentFilter;
    private final ScreenStateBroadcastReceiverListener listener;
    private Context context;

    public ScreenStateBroadcastReceiver(final ScreenStateBroadcastReceiverListener listener) {
        this.listener = listener;

        intentFilter = getIntentFilter();
    }

    public static IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }

        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtils.d("[ScreenStateBroadcastReceiver] onReceive");
        if (listener != null) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            }
        }
    }

    public void register(final Context context) {
        this.context = context;

        try {
            this.context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            // On failure context stays set, so a later unregister still attempts to detach and
            // swallows the resulting exception.
            LogUtils.w(ADGPlayerError.UNSPECIFIED.toString(), e);
        }
    }

    public void unregister() {
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                // nop.
            }
            // Cleared whatever the outcome of unregistering, so repeat calls do nothing.
            context = null;
        }
    }

    /**
     * Both callbacks are made from onReceive, which Android runs on the main thread for receivers
     * registered without a Handler, as register does.
     */
    public interface ScreenStateBroadcastReceiverListener {
        void onScreenOff();

        void onScreenOn();
    }
}
