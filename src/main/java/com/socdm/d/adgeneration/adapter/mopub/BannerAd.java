package com.socdm.d.adgeneration.adapter.mopub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * The bridge from MoPubMediation to a MoPub banner. MoPub's SDK is not part of this build, so the
 * banner is a plain view: it loads for any ad unit id, reports a click when tapped, and reports a
 * failure when no ad unit id is given.
 */
public class BannerAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup layout;
    private View view;

    public BannerAd(Context context) {
        this.context = context;
    }

    public void loadProcess(String adUnitId, final AdListener listener, ViewGroup layout, int width, int height) {
        if (TextUtils.isEmpty(adUnitId) || layout == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerFailed(BannerAd.this, "no ad unit id or layout");
                }
            });
            return;
        }
        this.layout = layout;
        view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked(BannerAd.this);
            }
        });
        layout.addView(view, new ViewGroup.LayoutParams(width, height));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded(BannerAd.this);
            }
        });
    }

    public void finishProcess() {
        handler.removeCallbacksAndMessages(null);
        if (layout != null && view != null) {
            layout.removeView(view);
        }
        view = null;
    }
}
