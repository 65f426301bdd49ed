package com.pelmevex.android.a;

/**
 * Listener of the PelmeVex facade; every callback names the zone it is about.
 */
public interface a_2 {

    void onStarted(String sdkVersion);

    void onAdReady(String zone);

    void onAdUnavailable(String zone);

    void onAdShown(String zone);

    void onAdClicked(String zone);

    void onAdRewardConfirmation(String zone);

    void onAdClosed(String zone);
}
