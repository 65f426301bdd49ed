/*
 * Stand-in for nend's NendAdInterstitial (static interstitial API) and its nested listener and
 * status types. Plain, no network: loadAd reports the load's completion with SUCCESS to the
 * listener on the main thread after the call.
 */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NendAdInterstitial {

    public enum NendAdInterstitialStatusCode {SUCCESS}

    public enum NendAdInterstitialClickType {CLOSE, DOWNLOAD}

    public interface OnCompletionListener {
        void onCompletion(NendAdInterstitialStatusCode status);
    }

    public interface OnClickListener {
        void onClick(NendAdInterstitialClickType type);
    }

    private static OnCompletionListener listener;

    public static void setListener(OnCompletionListener completionListener) {
        listener = completionListener;
    }

    public static void loadAd(Context context, String apiKey, int spotId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompletion(NendAdInterstitialStatusCode.SUCCESS);
                }
            }
        });
    }
}
