/*
 * Stand-in for the Appodeal SDK's static entry class (com.appodeal.ads.Appodeal). Plain, no
 * network: its calls do nothing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public class Appodeal {

    public static void disableNetwork(Context context, String network) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setAutoCacheNativeIcons(boolean autoCache) {
    }

    public static void setAutoCacheNativeMedia(boolean autoCache) {
    }

    public static void destroy(int adTypes) {
    }
}
