/*
 * Stand-in for the Maio video ad SDK (not on a public registry). Plain, no network: init completes
 * on the main thread and every zone then has an ad; the zones asked about before that hear through
 * onChangedCanShow. A shown ad opens, starts, plays to its end unskipped and closes, each step
 * reported on the main thread to every listener given to init.
 */
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MaioAds {

    /** Length in seconds of the stand-in's video. */
    private static final int DURATION = 15;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final List<MaioAdsListener> sListeners = new ArrayList<>();
    private static final Set<String> sAskedZones = new LinkedHashSet<>();
    private static boolean sInitialized;

    public static String getSdkVersion() {
        return "1.1.0";
    }

    public static void setAdTestMode(boolean testMode) {
    }

    public static void init(Activity activity, String mediaId, final MaioAdsListener listener) {
        synchronized (MaioAds.class) {
            sListeners.add(listener);
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> zones;
                synchronized (MaioAds.class) {
                    sInitialized = true;
                    zones = new ArrayList<>(sAskedZones);
                }
                listener.onInitialized();
                for (String zone : zones) {
                    listener.onChangedCanShow(zone, true);
                }
            }
        });
    }

    public static synchronized boolean canShow(String zoneId) {
        if (zoneId == null || zoneId.isEmpty()) {
            return false;
        }
        sAskedZones.add(zoneId);
        return sInitialized;
    }

    public static void show(final String zoneId) {
        if (!canShow(zoneId)) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MaioAdsListener listener : listeners()) {
                    listener.onOpenAd(zoneId);
                    listener.onStartedAd(zoneId);
                    listener.onFinishedAd(DURATION, false, DURATION, zoneId);
                    listener.onClosedAd(zoneId);
                }
            }
        });
    }

    private static synchronized List<MaioAdsListener> listeners() {
        return new ArrayList<>(sListeners);
    }
}
