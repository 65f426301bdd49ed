package it.dorlatro.sdk;

import android.content.Context;

/**
 * Inizializzazione dell'SDK: il contesto dell'app, il suo id e la sua chiave.
 */
public class b_2 {

    /**
     * Fills SdkState for the app; a client id that is not a number leaves appId at 0.
     */
    public static void a(Context context, String clientId, String apiKey) {
        SdkState.context = context.getApplicationContext();
        try {
            SdkState.appId = Integer.parseInt(clientId.trim());
        } catch (Exception e) {
            SdkCore.log("b_2: client id is not a number: " + clientId);
        }
        SdkState.appKey = apiKey;
        SdkState.density = context.getResources().getDisplayMetrics().density;
        SdkState.sdkVersion = android.os.Build.VERSION.SDK_INT;
        String referrer = ReferrerReceiver.getReferrer(context);
        if (referrer != null) {
            SdkState.extraParams.put("referrer", referrer);
        }
    }
}
