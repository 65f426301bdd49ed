/*
 * Simulates an interstitial with posts to a main-thread Handler: loadAd sets a loading flag and
 * posts the outcome, and show clears readiness and posts the dismissal. The loading flag lets
 * stopLoading or destroy cancel a posted result before it runs. The ready flag gates show, so each
 * successful load allows one show.
 */
package com.pelvarix.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen Pelvarix ad, plain: a load is answered on the main thread with an ad received; when
 * shown, the ad presents its screen and is dismissed.
 */
public class PelvarixInterstitialAd implements PelvarixAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String bannerId;
    private final String platform;
    private PelvarixAdListener listener;
    private boolean loading;
    private boolean ready;

    public PelvarixInterstitialAd(Activity activity, String bannerId, String platform) {
        this.activity = activity;
        this.bannerId = bannerId;
        this.platform = platform;
    }

    @Override
    public void setAdListener(PelvarixAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(PelvarixAdRequest request) {
        loading = true;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stopLoading or destroy between loadAd and this run cancels the result, and no
                // callback is sent.
                if (!loading) {
                    return;
                }
                loading = false;
                // A missing banner id or platform fails with INVALID_REQUEST; nothing else is
                // checked, so any non-null pair succeeds.
                if (bannerId == null || platform == null) {
                    if (listener != null) {
                        listener.onPelvarixFailedToReceiveAd(PelvarixInterstitialAd.this,
                                PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST);
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onPelvarixReceiveAd(PelvarixInterstitialAd.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** presents the received ad; it is dismissed once shown */
    public void show() {
        if (!ready) {
            return;
        }
        // Cleared before the callbacks, so a second show without a new load returns early.
        ready = false;
        if (listener != null) {
            listener.onPelvarixPresentScreen(this);
        }
        // The dismissal is posted, so it arrives after the present callback and after show
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPelvarixDismissScreen(PelvarixInterstitialAd.this);
                }
            }
        });
    }

    @Override
    public void stopLoading() {
        loading = false;
    }

    public void destroy() {
        loading = false;
        ready = false;
        listener = null;
    }
}
