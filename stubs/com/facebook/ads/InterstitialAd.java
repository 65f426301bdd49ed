/*
 * Stand-in for Audience Network's InterstitialAd (com.facebook.ads.InterstitialAd). Plain, no
 * network: loadAd reports onAdLoaded on the main thread after the call, to the listener set at
 * that time; destroy drops the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
