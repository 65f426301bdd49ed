package com.pelmevex.android;

import android.content.Context;

/**
 * First source of the advertising id: Google Play services' AdvertisingIdClient, when the app
 * carries it.
 */
public class AdvertisingIdHelper {

    private String id;
    private boolean limited;

    /** reads the id through AdvertisingIdClient; false when the library is absent or fails */
    public boolean isAvailable(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            id = (String) info.getClass().getMethod("getId").invoke(info);
            limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            return id != null;
        } catch (Exception e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public boolean isLimited() {
        return limited;
    }
}
