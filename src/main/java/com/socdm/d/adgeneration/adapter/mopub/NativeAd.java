package com.socdm.d.adgeneration.adapter.mopub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The bridge from MoPubNativeMediation to a MoPub native ad. MoPub's SDK is not part of this
 * build, so the ad is plain: it reports itself loaded once created.
 */
public class NativeAd {

    public NativeAd(Context context, String adUnitId, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeLoad(NativeAd.this);
            }
        });
    }
}
