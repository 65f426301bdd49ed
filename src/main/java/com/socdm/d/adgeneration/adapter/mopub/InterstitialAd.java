package com.socdm.d.adgeneration.adapter.mopub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The bridge from MoPubInterstitialMediation to a MoPub interstitial. MoPub's SDK is not part of
 * this build, so the ad is plain: it loads for any ad unit id and, when shown, is reported shown
 * and then dismissed.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void loadProcess(String adUnitId, final InterstitialAdListener listener) {
        this.listener = listener;
        loaded = !TextUtils.isEmpty(adUnitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    listener.onInterstitialLoaded(InterstitialAd.this);
                } else {
                    listener.onInterstitialFailed(InterstitialAd.this, "no ad unit id");
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void finishProcess() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }
}
