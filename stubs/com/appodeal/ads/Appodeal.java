/*
 * Stand-in for the Appodeal SDK's static entry class (com.appodeal.ads.Appodeal). Plain, no
 * network: it keeps the networks switched off and the ad types initialised, and destroy drops the
 * given types again.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Appodeal {

    private static final Set<String> disabledNetworks = new HashSet<>();
    private static int initializedTypes;

    public static void disableNetwork(Context context, String network) {
        disabledNetworks.add(network);
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initializedTypes |= adTypes;
    }

    public static void setAutoCacheNativeIcons(boolean autoCache) {
    }

    public static void setAutoCacheNativeMedia(boolean autoCache) {
    }

    public static void destroy(int adTypes) {
        initializedTypes &= ~adTypes;
    }
}
