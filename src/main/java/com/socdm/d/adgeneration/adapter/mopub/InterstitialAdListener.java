package com.socdm.d.adgeneration.adapter.mopub;

/**
 * Events of a bridged MoPub interstitial, reached by MoPubInterstitialMediation through a proxy.
 */
public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialFailed(InterstitialAd ad, String message);

    void onInterstitialShown(InterstitialAd ad);

    void onInterstitialClicked(InterstitialAd ad);

    void onInterstitialDismissed(InterstitialAd ad);
}
