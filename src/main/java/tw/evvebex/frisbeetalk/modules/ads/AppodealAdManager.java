/*
 * Holds a lazily created shared instance that sets up the Appodeal SDK once an activity is
 * available. init switches off two named ad networks and the location permission check, calls
 * Appodeal.initialize with the app key and an ad-type bitmask, then turns off automatic caching of
 * native icons and media. It returns itself so calls can be chained.
 */
package tw.evvebex.frisbeetalk.modules.ads;

import android.app.Activity;
import android.util.Log;

import com.appodeal.ads.Appodeal;

public class AppodealAdManager {

    // static
    private static AppodealAdManager instance;
    public static AppodealAdManager getInstance() {
        if (instance == null) {
            instance = new AppodealAdManager();
        }
        return instance;
    }

    public AppodealAdManager() {
    }

    // ===========================================================================================
    // ===========================================================================================
    // Instance method

    public AppodealAdManager init(Activity activity) {
        Log.i("ICAppodealADManager", "init Appodeal AD");

        // Disable selected ad networks
        Appodeal.disableNetwork(activity, "admob");
        Appodeal.disableNetwork(activity, "ironsource");

        Appodeal.disableLocationPermissionCheck();
        // Last argument is the bitmask of ad types to initialize
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY", 707);

        // Native caching flags are set after initialize; native assets are then not fetched ahead
        // of use.
        Appodeal.setAutoCacheNativeIcons(false);
        Appodeal.setAutoCacheNativeMedia(false);
        return this;
    }
}
