package com.socdm.d.adgeneration.adapter.mopub;

/**
 * Events of a bridged MoPub banner, reached by MoPubMediation through a proxy.
 */
public interface AdListener {
    void onBannerLoaded(BannerAd ad);

    void onBannerFailed(BannerAd ad, String message);

    void onBannerClicked(BannerAd ad);

    void onBannerExpanded(BannerAd ad);

    void onBannerCollapsed(BannerAd ad);
}
