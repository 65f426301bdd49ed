/*
 * Reads the advertising id and the limit-tracking flag from the device's secure settings, and
 * returns both in an immutable holder.
 */
package com.pelmevex.android;

import android.content.Context;
import android.provider.Settings;

/**
 * Second source of the advertising id: the "advertising_id" secure setting some devices keep.
 */
public class AdvertisingIdFetcher {

    public static class AdvertisingIdInfo {
        private final String id;
        private final boolean limited;

        AdvertisingIdInfo(String id, boolean limited) {
            this.id = id;
            this.limited = limited;
        }

        public String getId() {
            return id;
        }

        public boolean isLimited() {
            return limited;
        }
    }

    public static AdvertisingIdInfo fetch(Context context) {
        // The result is null when the device has no such setting.
        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        // A default of 0 means a missing setting counts as not limited. Any non-zero value counts
        // as limited.
        boolean limited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
        return new AdvertisingIdInfo(id, limited);
    }
}
