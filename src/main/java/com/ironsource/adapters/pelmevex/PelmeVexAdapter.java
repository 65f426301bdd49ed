/*
 * Connects the PelmeVex SDK to the mediation base class, with the adapter itself passed to the SDK
 * as its callback receiver. initSDK starts the SDK once. Init calls that arrive before onStarted
 * set mDidInitRV or mDidInitIS, and onStarted performs that deferred work; later inits act at once
 * through mDidInitSuccess. Readiness is kept in two flags, which onAdReady and onAdUnavailable set
 * and the availability methods return. Show methods record the given listener as the active one,
 * so that shown, click, reward and close callbacks for the active zone reach it.
 */
package com.ironsource.adapters.pelmevex;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.b_2;
import com.ironsource.mediationsdk.f.l;
import com.ironsource.mediationsdk.f.u;
import com.ironsource.mediationsdk.h.d;
import com.ironsource.mediationsdk.h_2;
import com.pelmevex.android.a.a_2;
import com.pelmevex.android.a.c_2;

import org.json.JSONObject;

/**
 * The adapter itself receives the PelmeVex callbacks. It tracks one active rewarded zone and one
 * active interstitial zone, and matches callbacks to them by zone string.
 */
public class PelmeVexAdapter extends b_2 implements a_2 {

    /**
     * The last activity from onResume or either init; show, load and the callbacks use it.
     */
    private Activity mActivity;
    /**
     * Makes initSDK run at most once.
     */
    private boolean mDidInit = false;
    /**
     * Set by rewarded init; onStarted uses it to make the zone call for mActiveRVZone, then clears
     * it.
     */
    private boolean mDidInitRV = false;
    /**
     * Set by interstitial init; onStarted then calls y on every interstitial listener and clears
     * it.
     */
    private boolean mDidInitIS = false;
    /**
     * Set only in onStarted; afterwards init calls act directly instead of waiting.
     */
    private boolean mDidInitSuccess = false;
    /**
     * onAdReady reports an interstitial ready only while this is set, and clears it on the first
     * ready.
     */
    private boolean mDidCallLoadIS = false;
    /**
     * Both readiness flags are cleared by the matching show method.
     */
    private boolean mIsISReady = false;
    private boolean mIsRVReady = false;
    /**
     * Callbacks drop empty zone tags before comparing them, so these empty start values never
     * match a callback.
     */
    private String mActiveRVZone = "";
    private String mActiveISZone = "";
    // network params
    private final String APP_ID = "appId";
    private final String BASE_URL = "baseUrl";
    private final String ZONE = "zone";

    // versions
    private static final String VERSION = "4.1.0";                      //mediation version
    /**
     * Fixed string; it is not queried from the SDK.
     */
    private static final String CORE_SDK_VERSION = "1.8.2.002";       //core sdk version

    private PelmeVexAdapter(String providerName) {
        super(providerName);
    }

    //Factory
    public static PelmeVexAdapter startAdapter(String providerName) {
        return new PelmeVexAdapter(providerName);
    }

    /**
     * Stores two activity class names in c, sets h to true and stores a service class name in g.
     */
    public static h_2 getIntegrationData(Activity activity) {
        final String providerName = "PelmeVex";
        h_2 integrationData = new h_2(providerName, VERSION);
        String requiredActivitiesArray[] = {"com.pelmevex.android.service.AdViewActivity", "com.pelmevex.android.service.ClickOutActivity"};
        integrationData.c = requiredActivitiesArray;

        integrationData.h = true;
        String[] permissions = {"com.pelmevex.android.service.PelmeVexService"};
        integrationData.g = permissions;

        return integrationData;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    @Override
    public void onResume(Activity activity) {
        // Remembers the resumed activity so that later show and load calls use the current one.
        c_2.a().a(activity);
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        c_2.a().b(activity);
    }

    /**
     * synchronized and guarded by mDidInit. isAdaptersDebugEnabled may be absent at runtime; the
     * NoSuchMethodError is caught and debug stays false.
     */
    private synchronized void initSDK(Activity activity, JSONObject config) {
        if (!mDidInit) {
            mDidInit = true;
            boolean isDebug = false;
            try {
                isDebug = isAdaptersDebugEnabled();
            } catch (NoSuchMethodError e) {
            }
            c_2.a(isDebug);
            c_2.a().a(activity, config.optString(BASE_URL), config.optString(APP_ID), this);
        }
    }

    @Override
    public synchronized void initRewardedVideo(final Activity activity,
                                               final String appKey,
                                               final String userId,
                                               final JSONObject config,
                                               final u listener) {

        // All three keys are required. If one is missing, the listener gets b(false) and the
        // method returns before any state changes.
        if (TextUtils.isEmpty(config.optString(APP_ID)) || TextUtils.isEmpty(config.optString(BASE_URL)) || TextUtils.isEmpty(config.optString(ZONE))) {
            if (listener != null) {
                listener.b(false);
            }
            return;
        }
        mActivity = activity;
        // Overwrites the single active rewarded zone, so a second init with another zone replaces
        // the first.
        mActiveRVZone = config.optString(ZONE);
        c_2.a().a(activity);
        mDidInitRV = true;
        // After onStarted the zone call is made here; before it, onStarted makes it through
        // mDidInitRV. initSDK does nothing after its first run.
        if (mDidInitSuccess) {
            c_2.a().a(activity, config.optString(ZONE));
        }
        initSDK(activity, config);
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {

    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        // Ignores config, because one flag tracks the single active rewarded zone.
        return mIsRVReady;
    }

    @Override
    public void showRewardedVideo(JSONObject config, u rewardedVideoListener) {
        // The listener is stored before the call so that later shown, reward and close callbacks
        // reach it. Every rewarded listener is then told b(false).
        mActiveRewardedVideoSmash = rewardedVideoListener;
        c_2.a().b(mActivity, config.optString(ZONE));
        mIsRVReady = false;
        for (u w : mAllRewardedVideoSmashes) {
            if (w != null) {
                w.b(false);
            }
        }
    }

    @Override
    public synchronized void initInterstitial(final Activity activity,
                                              final String appKey,
                                              final String userId,
                                              final JSONObject config,
                                              final l listener) {

        if (TextUtils.isEmpty(config.optString(APP_ID)) || TextUtils.isEmpty(config.optString(BASE_URL)) || TextUtils.isEmpty(config.optString(ZONE))) {
            if (listener != null) {
                listener.a(d.b("Missing params", "Interstitial"));
            }
            return;
        }
        mActivity = activity;
        c_2.a().a(activity);
        if (mDidInitSuccess) {
            // If the SDK has already started, every interstitial listener is told y now; otherwise
            // onStarted does it through mDidInitIS.
            for (l w : mAllInterstitialSmashes) {
                if (w != null) {
                    w.y();
                }
            }
        }
        initSDK(activity, config);
        mDidInitIS = true;
    }

    @Override
    public void loadInterstitial(JSONObject config, l interstitialListener) {
        // The pending flag and zone are set before the call, so an onAdReady for this zone that
        // arrives during it is accepted.
        mDidCallLoadIS = true;
        mActiveISZone = config.optString(ZONE);
        c_2.a().a(mActivity, config.optString(ZONE));
    }

    @Override
    public void showInterstitial(JSONObject config, l interstitialListener) {
        // The listener is stored before the call so that the shown, click and close callbacks can
        // reach it.
        mActiveInterstitialSmash = interstitialListener;
        mIsISReady = false;
        c_2.a().b(mActivity, config.optString(ZONE));
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        return mIsISReady;
    }

    /** Callbacks **/
    @Override
    public void onAdRewardConfirmation(String zoneTag) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdRewardConfirmation", 1);
        // Only the active rewarded zone's listener gets C; interstitial zones get no reward.
        if (TextUtils.isEmpty(zoneTag)) {
            com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdRewardConfirmation : Pelmevex return empty string", 2);
        } else if (zoneTag.equals(mActiveRVZone)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.C();
            }
        }
    }

    @Override
    public void onAdClosed(String zoneTag) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdClosed", 1);

        if (TextUtils.isEmpty(zoneTag)) {
            com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdClosed : Pelmevex return empty string", 2);
        } else {
            // Rewarded is checked before interstitial. A rewarded close also repeats the zone call
            // for mActiveRVZone, and every non-empty tag ends with a(mActivity).
            if (zoneTag.equals(mActiveRVZone)) {
                if (mActiveRewardedVideoSmash != null) {
                    mActiveRewardedVideoSmash.z();
                }
                c_2.a().a(mActivity, mActiveRVZone);
            } else if (zoneTag.equals(mActiveISZone)) {
                if (mActiveInterstitialSmash != null) {
                    mActiveInterstitialSmash.onInterstitialAdClosed();
                }
            }
            c_2.a().a(mActivity);
        }
    }

    @Override
    public void onAdReady(String zoneTag) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdReady : " + zoneTag, 1);

        if (TextUtils.isEmpty(zoneTag)) {
            com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdReady : Pelmevex return empty string", 2);
        } else if (zoneTag.equals(mActiveRVZone)) {
            mIsRVReady = true;
            for (u w : mAllRewardedVideoSmashes) {
                if (w != null) {
                    w.b(true);
                }
            }
        } else if (zoneTag.equals(mActiveISZone) && mDidCallLoadIS) {
            mDidCallLoadIS = false;
            mIsISReady = true;
            for (l w : mAllInterstitialSmashes) {
                if (w != null) {
                    w.onInterstitialAdReady();
                }
            }
        }
    }

    @Override
    public void onAdUnavailable(String zoneTag) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdUnavailable", 1);

        if (TextUtils.isEmpty(zoneTag)) {
            com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdUnavailable : Pelmevex return empty string", 2);
        } else if (zoneTag.equals(mActiveRVZone)) {
            mIsRVReady = false;
            for (u w : mAllRewardedVideoSmashes) {
                if (w != null) {
                    w.b(false);
                }
            }
        } else if (zoneTag.equals(mActiveISZone)) {
            mIsISReady = false;
            for (l w : mAllInterstitialSmashes) {
                if (w != null) {
                    w.onInterstitialAdLoadFailed(d.e("Ad Unavailable"));
                }
            }
        }
    }

    @Override
    public void onStarted(String sdkVersion) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onStarted", 1);

        // Deferred work from inits that ran before the SDK started.
        if (mDidInitRV) {
            c_2.a().a(mActivity, mActiveRVZone);
            mDidInitRV = false;
        }
        if (mDidInitIS) {
            for (l w : mAllInterstitialSmashes) {
                if (w != null) {
                    w.y();
                }
            }
            mDidInitIS = false;
        }
        // Set last, so init calls from now on act directly.
        mDidInitSuccess = true;
    }

    @Override
    public void onAdShown(String zoneTag) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdShown", 1);

        if (TextUtils.isEmpty(zoneTag)) {
            com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdShown : Pelmevex return empty string", 2);
        } else {
            if (zoneTag.equals(mActiveRVZone)) {
                if (mActiveRewardedVideoSmash != null) {
                    mActiveRewardedVideoSmash.y();
                }
            } else if (zoneTag.equals(mActiveISZone)) {
                // An interstitial reports both opened and show succeeded on the one shown event.
                if (mActiveInterstitialSmash != null) {
                    mActiveInterstitialSmash.onInterstitialAdOpened();
                    mActiveInterstitialSmash.onInterstitialAdShowSucceeded();
                }
            }
        }
    }

    @Override
    public void onAdClicked(String zoneTag) {
        com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdClicked", 1);

        if (TextUtils.isEmpty(zoneTag)) {
            com.ironsource.mediationsdk.d.d.c().a(com.ironsource.mediationsdk.d.c_2.a_2.INTERNAL, "onAdClicked : Pelmevex return empty string", 2);
        } else {
            // Interstitial is checked before rewarded here, the reverse of the other callbacks;
            // this matters only when both zones are the same.
            if (zoneTag.equals(mActiveISZone)) {
                if (mActiveInterstitialSmash != null) {
                    mActiveInterstitialSmash.onInterstitialAdClicked();
                }
            } else if (zoneTag.equals(mActiveRVZone)) {
                if (mActiveRewardedVideoSmash != null) {
                    mActiveRewardedVideoSmash.D();
                }
            }
        }
    }
}
