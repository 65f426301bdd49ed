/*
 * Stand-in for the ironSource mediation SDK's facade under its readable name, as
 * ICUserProfileActivity calls it: the same host as k.
 */
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.d.b_2;
import com.ironsource.mediationsdk.f.j;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    public static void setInterstitialListener(final InterstitialListener listener) {
        k.a(new j() {
            @Override
            public void onInterstitialAdReady() {
                listener.onInterstitialAdReady();
            }

            @Override
            public void onInterstitialAdLoadFailed(b_2 error) {
                listener.onInterstitialAdLoadFailed(error);
            }

            @Override
            public void onInterstitialAdOpened() {
                listener.onInterstitialAdOpened();
            }

            @Override
            public void onInterstitialAdClosed() {
                listener.onInterstitialAdClosed();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                listener.onInterstitialAdShowSucceeded();
            }

            @Override
            public void onInterstitialAdShowFailed(b_2 error) {
                listener.onInterstitialAdShowFailed(error);
            }

            @Override
            public void onInterstitialAdClicked() {
                listener.onInterstitialAdClicked();
            }
        });
    }

    public static void loadInterstitial() {
        k.c();
    }

    public static boolean isInterstitialReady() {
        return k.e();
    }

    public static void showInterstitial(String placementName) {
        k.a(placementName);
    }
}
