/*
 * Wraps the maio ads SDK in a single eagerly created instance. init sets test mode from the debug
 * flag, starts the SDK and registers a listener that forwards each SDK callback to the AdListener
 * held in the listener field, dropping the event whenever that field is null. AdListener
 * subclasses inherit logging defaults and a reward rule: the rewarded flag is cleared when an ad
 * opens, set when it finishes and checked when it closes, so onRewardGranted fires only for an ad
 * played to the end. showRewardAd shows the reward zone only when the SDK says it can.
 */
package tw.evvebex.frisbeetalk.modules.external.ads;

import android.app.Activity;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import com.app.library.util.Logger;

import tw.evvebex.frisbeetalk.modules.AppConfig;

/**
 * Maio広告マネージャ
 */
public class MaioAdManager {
    /**
     * Built when the class loads, so getInstance never returns null and all callers share one
     * listener field.
     */
    private static MaioAdManager instance = new MaioAdManager();

    public static abstract class AdListener {
        public AdListener() {
        }

        //region maio シーケンス
        protected boolean rewarded;

        public void onAdsInitialized() {
            Logger.log(this, "--------------------------- maio: onInitialized");
        }

        public void onCanShowChanged(String zoneId, boolean newValue) {
            Logger.log(this, "--------------------------- maio: onChangedCanShow [zoneId: status] " + zoneId + ": " + newValue);
        }

        public void onAdOpened(String zoneId) {
            Logger.log(this, "--------------------------- maio: onOpenAd");
            // Cleared on open so a reward earned by an earlier ad cannot carry over into this one.
            rewarded = false;
        }

        public void onAdStarted(String zoneId) {
            Logger.log(this, "--------------------------- maio: onStartedAd");
        }

        public void onAdFinished(int duration, boolean isNamaju, int playtime, String zoneId) {
            Logger.log(this, "--------------------------- maio: onFinishedAd");
            // Only a finished ad sets the flag; a subclass that overrides this or onAdOpened
            // without calling super loses the reward tracking.
            rewarded = true;
        }

        public void onAdClosed(String zoneId) {
            Logger.log(this, "--------------------------- maio: onClosedAd");
            // The reward waits until the ad is closed: open, finish, close gives one
            // onRewardGranted call, while open then close gives none.
            if (rewarded) {
                onRewardGranted(zoneId);
            }
        }

        public void onAdClicked(String zoneId) {
            Logger.log(this, "--------------------------- maio: onClickedAd");
        }

        public void onAdFailed(FailNotificationReason reason, final String zoneId) {
            Logger.log(this, "--------------------------- maio: onFailed: [reason: zoneId] " + reason.toString() + "/" + zoneId);
        }
        //endregion

        /**
         * 報酬付与
         */
        protected abstract void onRewardGranted(String zoneId);
    }

    /**
     * Nothing in this class assigns it; while it is null every event forwarded from the SDK is
     * dropped.
     */
    protected AdListener listener;

    private MaioAdManager() {
    }

    public static MaioAdManager getInstance() {
        return instance;
    }

    /**
     * maio SDKの初期化
     */
    public MaioAdManager init(final Activity activity) {
        // Test mode follows the app's debug feature flag and is set ahead of the init call.
        MaioAds.setAdTestMode(AppConfig.FeatureFlags.isDebugEnabled());
        // Each callback below reads listener at call time, so the AdListener can be replaced after
        // init has run.
        MaioAds.init(activity, "YOUR_MAIO_MEDIA_ID", new MaioAdsListener() {
            @Override
            public void onInitialized() {
                if (listener != null) {
                    listener.onAdsInitialized();
                }
            }

            @Override
            public void onChangedCanShow(final String zoneId, final boolean newValue) {
                if (listener != null) {
                    listener.onCanShowChanged(zoneId, newValue);
                }
            }

            @Override
            public void onOpenAd(final String zoneId) {
                if (listener != null) {
                    listener.onAdOpened(zoneId);
                }
            }

            @Override
            public void onStartedAd(final String zoneId) {
                if (listener != null) {
                    listener.onAdStarted(zoneId);
                }
            }

            @Override
            public void onFinishedAd(final int duration, final boolean canSkip, final int skipTime, final String zoneId) {
                if (listener != null) {
                    // The SDK's canSkip and skipTime arrive in onAdFinished under the parameter
                    // names isNamaju and playtime, in the same order.
                    listener.onAdFinished(duration, canSkip, skipTime, zoneId);
                }
            }

            @Override
            public void onClosedAd(final String zoneId) {
                if (listener != null) {
                    listener.onAdClosed(zoneId);
                }
            }

            @Override
            public void onClickedAd(final String zoneId) {
                if (listener != null) {
                    listener.onAdClicked(zoneId);
                }
            }

            @Override
            public void onFailed(final FailNotificationReason reason, final String zoneId) {
                if (listener != null) {
                    listener.onAdFailed(reason, zoneId);
                }
            }
        });
        // Returns the shared instance so the call can be chained, as in
        // getInstance().init(activity).
        return this;
    }

    //region public

    // IDから広告を表示
    protected boolean showAd(String id) {
        // show is called only when canShow is true; a false return tells the caller that nothing
        // was shown for this zone.
        boolean canShow = MaioAds.canShow(id);
        if (canShow) {
            MaioAds.show(id);
        }
        return canShow;
    }

    // 報酬ありのやつを表示
    public boolean showRewardAd() {
        // Reward ads always use this one zone; the result is showAd's canShow value.
        return showAd("YOUR_MAIO_ZONE_ID");
    }
    //endregion
}
