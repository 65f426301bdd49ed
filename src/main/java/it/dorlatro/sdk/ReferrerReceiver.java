package it.dorlatro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Riceve l'install referrer e lo conserva per gli eventi.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    private static final String PREFS = "dorlatro";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        SdkState.extraParams.put("referrer", referrer);
    }

    /** the referrer kept from the install, or null */
    static String getReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("referrer", null);
    }
}
