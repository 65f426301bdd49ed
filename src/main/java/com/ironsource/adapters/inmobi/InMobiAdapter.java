/*
 * Bridges the InMobi SDK into the mediation layer for rewarded video, interstitial and banner ads.
 * Each init* method validates its JSON config and then calls the private init, which initialises
 * the InMobi SDK once per adapter on the UI thread and prepares the requested ad type. Rewarded
 * and interstitial ads are both InMobiInterstitial objects whose callbacks arrive on this class
 * and are routed by comparing the callback's instance with the two stored fields. Banners are
 * built in loadBanner with their own inner listener. Results go to the registered smash lists and
 * to the active smash fields, which are inherited from the superclass.
 */
package com.ironsource.adapters.inmobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.b_2;
import com.ironsource.mediationsdk.d.c_2;
import com.ironsource.mediationsdk.f.d;
import com.ironsource.mediationsdk.f.l;
import com.ironsource.mediationsdk.f.u;
import com.ironsource.mediationsdk.g_2;
import com.ironsource.mediationsdk.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing InterstitialAdListener2 lets one adapter object receive the callbacks for both the
 * rewarded and the interstitial InMobiInterstitial, so every callback below must first work out
 * which of the two fired it.
 */
public class InMobiAdapter extends b_2 implements InMobiInterstitial.InterstitialAdListener2 {

    /**
     * Returned by getVersion, placed in the integration data and sent as the tp-ver extra on every
     * ad request.
     */
    private static final String VERSION = "4.1.3";

    // Network keys
    private final String ACCOUNT_ID = "accountId";
    /**
     * Keys read from the per-ad-type JSON config; placementId is read both as a string, for the
     * presence check, and as a long, for the numeric check.
     */
    private final String PLACEMENT_ID = "placementId";

    /**
     * Holds "true" or "false" once setConsent runs; while null, consentObject leaves the consent
     * key out.
     */
    private String mConsentCollectingUserData;
    /**
     * Flips to true after the first InMobiSdk.init so later init calls from other ad types skip
     * SDK setup and only prepare their ad.
     */
    private Boolean mAlreadyInitiated = false;
    /**
     * Created lazily in init and then reused; the listener callbacks compare their argument
     * against this field and mInMobiInterstitial to route events.
     */
    private InMobiInterstitial mInMobiRewardedVideo;
    private InMobiInterstitial mInMobiInterstitial;

    // C'tor
    private InMobiAdapter(String providerName) {
        super(providerName);

        // The inherited banner list becomes a CopyOnWriteArrayList, so the loops in init and
        // initBanners can iterate while addBannerListener or removeBannerListener change it,
        // without a ConcurrentModificationException.
        mAllBannerSmashes = new CopyOnWriteArrayList<>();
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance, and each
     * call yields a new adapter with its own init flag and ad objects.
     */
    public static InMobiAdapter startAdapter(String providerName) {
        return new InMobiAdapter(providerName);
    }

    public static h_2 getIntegrationData(Activity activity) {
        // Fills the descriptor with the network name and VERSION, the required activity class in c
        // and the dependency pair in e.
        h_2 integrationData = new h_2("InMobi", VERSION);
        integrationData.c = new String[]{"com.inmobi.rendering.InMobiAdActivity"};
        integrationData.e = new ArrayList<>();
        integrationData.e.add(new Pair<>("com.squareup.picasso.Picasso", "picasso:2.5.2"));
        return integrationData;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // Reports the linked InMobi SDK version rather than the adapter's own VERSION.
        return InMobiSdk.getVersion();
    }

    // application related parameters
    @Override
    protected void setConsent(boolean consent) {
        // Consent is stored and pushed to the SDK at once; because init also passes consentObject,
        // consent set before the first init is applied there as well.
        mConsentCollectingUserData = Boolean.toString(consent);
        InMobiSdk.updateGDPRConsent(consentObject());
    }

    @Override
    public void setAge(int age) {
        InMobiSdk.setAge(age);
    }

    @Override
    public void setGender(String gender) {
        // Matching ignores case; any other value, null included, leaves the SDK gender unchanged
        // because equalsIgnoreCase returns false.
        if ("male".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.MALE);
        } else if ("female".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        }
    }

    /**
     * @return a map containing relevant extras
     */
    private Map<String, String> getExtrasMap() {
        // A new map is built on each call, so every ad object that receives extras gets its own
        // instance.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tp", "c_supersonic");
        map.put("tp-ver", getVersion());

        return map;
    }

    // InMobi uses one SDK init for all ad types; once it is done, the requested ad type is prepared

    private synchronized void init(final Activity activity, final String type, final String account_id, final long rv_placement_id, final long is_placement_id) {
        // All SDK work is posted to the UI thread, so init returns before the SDK is initialised
        // or any listener is told anything.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mAlreadyInitiated) {
                    if (!mAlreadyInitiated) {
                        // The first call of any ad type supplies the account id; later calls with
                        // a different account id do not re-initialise the SDK.
                        InMobiSdk.init(activity, account_id, consentObject());

                        boolean isDebug = false;
                        try {
                            // If the superclass at runtime lacks isAdaptersDebugEnabled, the
                            // NoSuchMethodError is swallowed and isDebug stays false, which sets
                            // the log level to NONE.
                            isDebug = isAdaptersDebugEnabled();
                        } catch (NoSuchMethodError e) {
                        }
                        if (isDebug) {
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                        } else {
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
                        }

                        mAlreadyInitiated = true;
                    }

                    Map extras = getExtrasMap();

                    // The type strings must match exactly the literals passed by
                    // initRewardedVideo, initInterstitial and initBanners; an unmatched type only
                    // runs the SDK setup.
                    if ("Rewarded Video".equals(type)) {
                        // Create and load the Rewarded Video ad
                        if (mInMobiRewardedVideo == null) {
                            // The rewarded ad is created once with the rewarded placement id, and
                            // every init call starts a load whose outcome arrives through
                            // onAdLoadSucceeded or onAdLoadFailed.
                            mInMobiRewardedVideo = new InMobiInterstitial(activity, rv_placement_id, InMobiAdapter.this);
                            mInMobiRewardedVideo.setExtras(extras);
                        }
                        mInMobiRewardedVideo.load();
                    } else if (type.equals("Interstitial")) {
                        // Create the Interstitial ad and report init success
                        if (mInMobiInterstitial == null) {
                            // The interstitial is created here but not loaded; loading waits for
                            // loadInterstitial, and each registered interstitial smash gets y() as
                            // soon as the object exists.
                            mInMobiInterstitial = new InMobiInterstitial(activity, is_placement_id, InMobiAdapter.this);
                            mInMobiInterstitial.setExtras(extras);
                        }
                        for (l listener : mAllInterstitialSmashes) {
                            if (listener != null) {
                                listener.y();
                            }
                        }
                    } else if (type.equals("Banner")) {
                        // Banners only notify the registered banner smashes through A(); the
                        // banner view itself is created later in loadBanner with the placement id
                        // from that call's config.
                        for (d listener : mAllBannerSmashes) {
                            if (listener != null) {
                                listener.A();
                            }
                        }
                    }
                }
            }
        });
    }

    // RewardedVideo
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, u listener) {
        // optString returns an empty string for an absent key, so a missing key lands here; only
        // the passed listener gets b(false), not the registered list.
        if (TextUtils.isEmpty(config.optString(ACCOUNT_ID)) ||
                TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
            if (listener != null) {
                listener.b(false);
            }
            return;
        }

        // A placement id of 0 is invalid: skip init and report no availability
        if (config.optLong(PLACEMENT_ID) == 0) {
            for (u smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.b(false);
                }
            }
        } else {
            init(activity, "Rewarded Video", config.optString(ACCOUNT_ID), config.optLong(PLACEMENT_ID), 0);
        }
    }

    /**
     * Intentionally empty: rewarded loads are started by init and restarted in onAdDismissed.
     */
    @Override
    public void fetchRewardedVideo(JSONObject config) {
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        // Returns false until init has created the ad and its load has finished.
        return mInMobiRewardedVideo != null && mInMobiRewardedVideo.isReady();
    }

    @Override
    public void showRewardedVideo(JSONObject config, u mActiveRewardedVideoSmash) {
        // The active smash is stored before posting, so it is in place for the show callbacks that
        // follow.
        this.mActiveRewardedVideoSmash = mActiveRewardedVideoSmash;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again when the runnable runs on the main thread; if not
                // ready, the active smash gets a(...) and each registered smash gets b(false).
                if (mInMobiRewardedVideo != null && mInMobiRewardedVideo.isReady()) {
                    mInMobiRewardedVideo.show();
                } else {
                    if (InMobiAdapter.this.mActiveRewardedVideoSmash != null) {
                        InMobiAdapter.this.mActiveRewardedVideoSmash.a(com.ironsource.mediationsdk.h.d.a("Rewarded Video"));
                    }
                    for (u smash : mAllRewardedVideoSmashes) {
                        if (smash != null) {
                            smash.b(false);
                        }
                    }
                }
            }
        });
    }

    // Interstitial
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, final l listener) {
        // Unlike the rewarded path, missing keys are reported to the passed listener as an error
        // built with "Missing params".
        if (TextUtils.isEmpty(config.optString(ACCOUNT_ID)) ||
                TextUtils.isEmpty(config.optString(PLACEMENT_ID))) {
            if (listener != null) {
                listener.a(com.ironsource.mediationsdk.h.d.b("Missing params", "Interstitial"));
            }
            return;
        }

        // A non-numeric or zero placement sends error 505 to every registered interstitial smash,
        // not only the passed listener.
        if (config.optLong(PLACEMENT_ID) == 0) {
            for (l smash : mAllInterstitialSmashes) {
                if (smash != null) {
                    smash.a(new com.ironsource.mediationsdk.d.b_2(505, "placementId value must be numeric"));
                }
            }
        } else {
            // placementId is valid ("not 0")
            // accountId params exist
            init(activity, "Interstitial", config.optString(ACCOUNT_ID), 0, config.optLong(PLACEMENT_ID));
        }

    }

    @Override
    public void loadInterstitial(JSONObject config, l listener) {
        // Needs initInterstitial to have run and created mInMobiInterstitial on the UI thread
        // first; the load result comes back through onAdLoadSucceeded or onAdLoadFailed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mInMobiInterstitial.load();
            }
        });
    }

    @Override
    public void showInterstitial(JSONObject config, l mActiveInterstitialSmash) {
        // On failure only the active interstitial smash is told; the registered list is not
        // touched, unlike the rewarded show path.
        this.mActiveInterstitialSmash = mActiveInterstitialSmash;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mInMobiInterstitial != null && mInMobiInterstitial.isReady()) {
                    mInMobiInterstitial.show();
                } else if (InMobiAdapter.this.mActiveInterstitialSmash != null) {
                    InMobiAdapter.this.mActiveInterstitialSmash.onInterstitialAdShowFailed(com.ironsource.mediationsdk.h.d.a("Interstitial"));
                }
            }
        });

    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        return mInMobiInterstitial != null && mInMobiInterstitial.isReady();
    }

    // Base Banner Methods

    @Override
    protected void addBannerListener(d listener) {
        // Registered banner smashes are the ones init and initBanners iterate over.
        mAllBannerSmashes.add(listener);
    }

    @Override
    protected void removeBannerListener(d listener) {
        mAllBannerSmashes.remove(listener);
    }

    @Override
    public void initBanners(Activity activity, String appKey, String userId, JSONObject config, final d listener) {

        // A placement id of 0 is invalid: skip init and report the error
        if (config.optLong(PLACEMENT_ID) == 0) {
            for (d smash : mAllBannerSmashes) {
                if (smash != null) {
                    smash.b(new com.ironsource.mediationsdk.d.b_2(505, "placementId value must be numeric"));
                }
            }
        } else {
            // placementId is valid ("not 0")
            // init banner type
            init(activity, "Banner", config.optString(ACCOUNT_ID), 0, 0);
        }

    }

    // Creates the InMobi banner and attaches its listener.
    private InMobiBanner createBanner(final Activity activity, g_2 bannerSize, final JSONObject config, final d listener) {

        // Create the ad
        InMobiBanner banner = new InMobiBanner(activity, config.optLong(PLACEMENT_ID));
        // The banner gets the same extras map as the interstitial ads.
        banner.setExtras(getExtrasMap());

        // Each callback logs the event and forwards it to mActiveBannerSmash as it stands when the
        // callback fires, not to the listener passed to createBanner.
        InMobiBanner.BannerAdListener bannerAdListener = new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner bannerAd) {
                com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "InMobiBanner, onAdLoadSucceeded", 1);
                if (mActiveBannerSmash != null) {
                    mActiveBannerSmash.v();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner bannerAd, InMobiAdRequestStatus requestStatus) {
                com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "InMobiBanner, onAdLoadFailed; error: " + requestStatus.getMessage(), 1);
                if (mActiveBannerSmash != null) {
                    com.ironsource.mediationsdk.d.b_2 supersonicError = com.ironsource.mediationsdk.h.d.e(requestStatus.getMessage());
                    // The banner views are removed before the error reaches the active smash
                    // through a(...).
                    removeBannerViews();
                    mActiveBannerSmash.a(supersonicError);
                }
            }

            @Override
            public void onAdDisplayed(InMobiBanner bannerAd) {
                com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "InMobiBanner, onAdDisplayed", 1);
                if (mActiveBannerSmash != null) {
                    mActiveBannerSmash.x();
                }
            }

            @Override
            public void onAdDismissed(InMobiBanner bannerAd) {
                com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "InMobiBanner, onAdDismissed", 1);
                if (mActiveBannerSmash != null) {
                    mActiveBannerSmash.y();
                }
            }

            @Override
            public void onAdInteraction(InMobiBanner bannerAd, Map<Object, Object> map) {
                com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "InMobiBanner, onAdInteraction", 1);
                if (mActiveBannerSmash != null) {
                    mActiveBannerSmash.w();
                }
            }

            @Override
            public void onUserLeftApplication(InMobiBanner bannerAd) {
                com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "InMobiBanner, onUserLeftApplication", 1);
                if (mActiveBannerSmash != null) {
                    mActiveBannerSmash.z();
                }
            }

            // Reward callbacks are ignored for banners.
            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            }
        };

        // The listener is attached before returning; the load itself starts only after loadBanner
        // has added the view to the layout.
        banner.setListener(bannerAdListener);

        return banner;
    }

    @Override
    public void loadBanner(IronSourceBannerLayout ironsourceBanner, final JSONObject config, final d listener) {

        // The active smash is replaced even for a null layout, in which case the method returns
        // without any callback.
        mActiveBannerSmash = listener;

        if (ironsourceBanner == null) {
            return;
        }
        mIronSourceBanner = ironsourceBanner;
        // View creation, layout and load run on the main thread, so loadBanner returns before the
        // banner is built.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                try {

                    // Retrieve container activity
                    Activity activity = mIronSourceBanner.getActivity();

                    // Create the ad
                    final InMobiBanner view = createBanner(activity,
                            mIronSourceBanner.getSize(), config, listener);

                    // Width defaults to the full screen width in pixels, and only RECTANGLE
                    // overrides it; a size not listed below keeps height 0.
                    int screenWidthPixels = getScreenWidthPixels(activity);
                    int height = 0;

                    // Resolve the ad size
                    switch (mIronSourceBanner.getSize()) {
                        case BANNER:
                            // Heights are dp values turned into pixels: at density 2.0, BANNER
                            // gives 100 px, and RECTANGLE gives 600 by 500 px.
                            height = dpToPixels(activity, 50);
                            break;
                        case LARGE:
                            height = dpToPixels(activity, 90);
                            break;
                        case RECTANGLE:
                            // overrides the container width
                            screenWidthPixels = dpToPixels(activity, 300);
                            height = dpToPixels(activity, 250);
                            break;
                        case TABLET:
                            height = dpToPixels(activity, 90);
                            break;
                        case SMART:
                            // SMART picks 90 dp on large screens and 50 dp otherwise; at density
                            // 3.0 on a small screen that is 150 px.
                            int actualHeight = dpToPixels(activity, isLargeScreen(activity) ? 90 : 50);
                            height = actualHeight;
                            break;
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidthPixels, height);
                    // The new view is recorded as the current network banner before it is
                    // attached.
                    mCurrentAdNetworkBanner = view;
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mIronSourceBanner.addView(view, layoutParams);
                    // Load starts only after the view is in the layout; its outcome reaches the
                    // active smash through the inner listener.
                    view.load();

                } catch (Exception e) {
                    // Any exception in the runnable, from reading the layout through adding the
                    // view, becomes one generic load error for the active smash.
                    com.ironsource.mediationsdk.d.b_2 error = com.ironsource.mediationsdk.h.d.e("Banner Load Fail, " + getProviderName() + " - failed to retrieve InMobiBanner from banner layout");
                    if (mActiveBannerSmash != null) {
                        mActiveBannerSmash.a(error);
                    }
                }
            }
        });

    }

    @Override
    public void destroyBanner(IronSourceBannerLayout bannerLayout, JSONObject config) {
    }


    /**
     * InMobi Interstitial callbacks
     */
    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdDisplayed", 1);
        // Routing uses equals against the two stored ad objects; a callback from any other
        // instance is only logged.
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.y();
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mActiveInterstitialSmash != null) {
                // Both the opened and the show-succeeded events are sent at display, in that
                // order.
                mActiveInterstitialSmash.onInterstitialAdOpened();
                mActiveInterstitialSmash.onInterstitialAdShowSucceeded();
            }
        }
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdDismissed", 1);
        // After a rewarded ad closes, every registered smash first gets b(false), then load() runs
        // again, so a later onAdLoadSucceeded sends b(true) for the next ad.
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.z();
            }
            for (u smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.b(false);
                }
            }
            mInMobiRewardedVideo.load();
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdClosed();
            }
        }
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdDisplayFailed", 1);
        // Display failure reports the error and clears availability but starts no new load, unlike
        // onAdDismissed.
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.a(com.ironsource.mediationsdk.h.d.a("Rewarded Video"));
            }
            for (u smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.b(false);
                }
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdShowFailed(com.ironsource.mediationsdk.h.d.a("Interstitial"));
            }
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdInteraction", 1);
        // Clicks are forwarded only for the interstitial; rewarded interactions are only logged.
        if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdClicked();
            }
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> reward) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdRewardActionCompleted", 1);
        // Reward completion is forwarded through C() only when it comes from the rewarded ad.
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.C();
            }
        }
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onUserLeftApplication", 1);
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdLoadSucceeded", 1);
        // A successful load notifies every registered smash of that ad type, not only the active
        // one.
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            for (u smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.b(true);
                }
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            for (l smash : mAllInterstitialSmashes) {
                if (smash != null) {
                    smash.onInterstitialAdReady();
                }
            }
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial,
                               InMobiAdRequestStatus inMobiAdRequestStatus) {
        com.ironsource.mediationsdk.d.d.c().a(c_2.a_2.INTERNAL, "onAdLoadFailed ; error: " + inMobiAdRequestStatus.getMessage(), 1);
        // Rewarded load failures become b(false), while interstitial failures pass the SDK message
        // through onInterstitialAdLoadFailed.
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            for (u smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.b(false);
                }
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            for (l smash : mAllInterstitialSmashes) {
                if (smash != null) {
                    smash.onInterstitialAdLoadFailed(com.ironsource.mediationsdk.h.d.e(inMobiAdRequestStatus.getMessage()));
                }
            }
        }
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
    }

    private int dpToPixels(Activity activity, int dp) {
        // A null activity yields 0, giving a zero-sized banner dimension instead of an exception.
        if (activity == null) {
            return 0;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded: 50 dp at density 2.625 is 131.25 and becomes 131
        // px.
        return (int) (dp * density);
    }

    private JSONObject consentObject() {
        JSONObject obj = new JSONObject();
        try {
            // The consent key is added only after setConsent has run; otherwise the SDK gets an
            // empty object.
            if (mConsentCollectingUserData != null && !mConsentCollectingUserData.isEmpty()) {
                obj.put("gdpr_consent_available", mConsentCollectingUserData);
            }
        } catch (JSONException e) {
            // A JSONException is printed and the possibly empty object is still returned, so init
            // and setConsent go on.
            e.printStackTrace();
        }
        return obj;
    }
}
