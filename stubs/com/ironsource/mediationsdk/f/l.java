/*
 * Stand-in for the ironSource mediation SDK's interstitial smash: the host's callbacks for one
 * adapter (obfuscated names kept as the adapters call them).
 */
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;

public interface l {

    /** Init succeeded. */
    void y();

    /** Init failed. */
    void a(b_2 error);

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(b_2 error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(b_2 error);

    void onInterstitialAdClicked();
}
