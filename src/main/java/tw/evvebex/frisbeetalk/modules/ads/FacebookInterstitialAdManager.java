/*
 * Wraps one Facebook SDK interstitial behind an eagerly created singleton. load destroys any
 * previous InterstitialAd, creates a new one for the activity, starts loading it and attaches an
 * SDK listener that forwards each of the six SDK events to the listener field when one is set.
 * FacebookInterstitialCallback supplies default handlers that log each event. Its dismissal
 * handler asks the dismissed ad to load again, so another interstitial is being prepared for the
 * next display.
 */
package tw.evvebex.frisbeetalk.modules.ads;

import android.app.Activity;

import com.app.library.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

// InterstitialAd
public class FacebookInterstitialAdManager {

    // static
    private static FacebookInterstitialAdManager instance = new FacebookInterstitialAdManager();
    /**
     * The instance is built in the static initializer, so every call returns the same object
     * without a null check.
     */
    public static FacebookInterstitialAdManager getInstance() {
        return instance;
    }

    private FacebookInterstitialAdManager() {
    }

    /**
     * Holds the ad from the most recent load and is null until the first call; each load replaces
     * it.
     */
    protected InterstitialAd interstitialAd;
    public FacebookInterstitialAdManager load(Activity activity) {
        // The previous ad is destroyed before the field is overwritten, so the old SDK object is
        // not left alive with a listener still attached.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Each forwarding method checks listener for null, so events that arrive while no
                // callback is assigned are dropped without notice.
                if (listener != null) {
                    listener.onDisplayed(ad);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onDismissed(ad);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError2(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onAdLoaded2(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked2(ad);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    listener.onImpressionLogged(ad);
                }
            }
        });
        return this;
    }

    // ===========================================================================================
    // 廣告監聽
    protected FacebookInterstitialCallback listener;
    /**
     * Abstract but with no abstract methods: a subclass overrides only the events it cares about
     * and inherits the logging defaults for the rest.
     */
    public static abstract class FacebookInterstitialCallback {

        public void onDisplayed(Ad ad) {
            Logger.log(this, "Facebook Interstitial Ad displayed!");
        }
        public void onDismissed(Ad ad) {
            Logger.log(this, "Facebook Interstitial Ad dismissed!");
            // Reloading here prepares the next interstitial. An override of onDismissed that does
            // not call super skips this reload.
            if (ad != null) {
                ad.loadAd();
            }
        }
        public void onError2(Ad ad, AdError adError) {
            Logger.log(this, "Facebook Interstitial Ad Error! : " + adError.getErrorMessage());
        }
        public void onAdLoaded2(Ad ad) {
            Logger.log(this, "Facebook Interstitial Ad Loaded!");
        }
        public void onAdClicked2(Ad ad) {
            Logger.log(this, "Facebook Interstitial Ad clicked!");
        }
        public void onImpressionLogged(Ad ad) {
            Logger.log(this, "Facebook Interstitial Impression logged!");
        }
    }
}
