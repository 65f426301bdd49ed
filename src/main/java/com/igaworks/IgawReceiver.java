/*
 * Saves the referrer extra of an install-referrer broadcast under "referrer" in the
 * "igaw_referrer" preferences, replacing any earlier value.
 */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the install referrer that the store broadcasts, in the "igaw_referrer" preferences.
 */
public class IgawReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        // A missing extra or any other action leaves the stored value unchanged.
        if (referrer == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        context.getSharedPreferences("igaw_referrer", Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer).apply();
    }
}
