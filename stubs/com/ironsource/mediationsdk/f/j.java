/*
 * Stand-in for the ironSource mediation SDK's interstitial listener under its obfuscated name, as
 * ICHomeActivity implements it.
 */
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;

public interface j {

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(b_2 error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(b_2 error);

    void onInterstitialAdClicked();
}
