/*
 * Stand-in for the ironSource mediation SDK's adapter base class (obfuscated name kept as the
 * adapters use it). It holds the smash lists and maps the adapters read; the host (k) fills them.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.f.d;
import com.ironsource.mediationsdk.f.l;
import com.ironsource.mediationsdk.f.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class b_2 {

    private final String mProviderName;

    protected List<u> mAllRewardedVideoSmashes = new ArrayList<>();
    protected List<l> mAllInterstitialSmashes = new ArrayList<>();
    protected List<d> mAllBannerSmashes = new ArrayList<>();
    protected u mActiveRewardedVideoSmash;
    protected l mActiveInterstitialSmash;
    protected d mActiveBannerSmash;
    protected IronSourceBannerLayout mIronSourceBanner;
    protected View mCurrentAdNetworkBanner;
    protected Map<String, u> mRewardedVideoPlacementToListenerMap = new HashMap<>();
    protected Map<String, l> mInterstitialPlacementToListenerMap = new HashMap<>();

    public b_2(String providerName) {
        mProviderName = providerName;
    }

    public String getProviderName() {
        return mProviderName;
    }

    /**
     * The stand-in has no debug switch for adapters.
     */
    public boolean isAdaptersDebugEnabled() {
        return false;
    }

    public void log(com.ironsource.mediationsdk.d.c_2.a_2 tag, String message, int level) {
        com.ironsource.mediationsdk.d.d.c().a(tag, message, level);
    }

    /**
     * Takes the network's banner view out of the banner layout.
     */
    public void removeBannerViews() {
        if (mCurrentAdNetworkBanner != null && mCurrentAdNetworkBanner.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCurrentAdNetworkBanner.getParent()).removeView(mCurrentAdNetworkBanner);
        }
        mCurrentAdNetworkBanner = null;
    }

    public int getScreenWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isLargeScreen(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    protected void setConsent(boolean consent) {
    }

    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public abstract void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, u listener);

    public abstract void fetchRewardedVideo(JSONObject config);

    public abstract boolean isRewardedVideoAvailable(JSONObject config);

    public abstract void showRewardedVideo(JSONObject config, u listener);

    public abstract void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, l listener);

    public abstract void loadInterstitial(JSONObject config, l listener);

    public abstract void showInterstitial(JSONObject config, l listener);

    public abstract boolean isInterstitialReady(JSONObject config);

    protected void addBannerListener(d listener) {
        mAllBannerSmashes.add(listener);
    }

    protected void removeBannerListener(d listener) {
        mAllBannerSmashes.remove(listener);
    }

    public void initBanners(Activity activity, String appKey, String userId, JSONObject config, d listener) {
    }

    public void loadBanner(IronSourceBannerLayout banner, JSONObject config, d listener) {
    }

    public void destroyBanner(IronSourceBannerLayout banner, JSONObject config) {
    }
}
