/*
 * Manages one Mobvista rewarded-video handler through a lazily created shared instance. init
 * builds an MVRewardVideoHandler for a placement and attaches the rewardVideoListener field, which
 * logs each SDK event and forwards it to the callback set through setCallback. Callers must run
 * init before load or show, because until then handler is null and both methods do nothing. show
 * plays only when the handler reports a ready video, so a load has to succeed first, which the
 * callback learns through onVideoLoadSuccess2.
 */
package tw.evvebex.frisbeetalk.modules.ads;

import android.app.Activity;
import android.util.Log;

import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

public class MobvistaRewardVideoManager {

    // static
    private static MobvistaRewardVideoManager instance;
    public static MobvistaRewardVideoManager getInstance() {
        if (instance == null) {
            instance = new MobvistaRewardVideoManager();
        }
        return instance;
    }

    public MobvistaRewardVideoManager() {
    }

    // ===========================================================================================
    // ===========================================================================================
    // Instance method

    private MVRewardVideoHandler handler;
    /**
     * Optional receiver of SDK events. It may be set before or after init, because the listener
     * reads the field at the moment each event fires.
     */
    private MobvistaRewardVideoCallback callback;
    /**
     * Created together with the manager and reused for every handler that init builds, so calling
     * init again keeps the same forwarding path.
     */
    protected RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String placement) {
            Log.d("ICMobvistaADManager", "onVideoLoadSuccess : " + placement);
            if (callback != null) {
                callback.onVideoLoadSuccess2(placement);
            }
        }

        @Override
        public void onVideoLoadFail(String placement) {
            Log.d("ICMobvistaADManager", "onVideoLoadFail : " + placement);
            if (callback != null) {
                callback.onVideoLoadFail2(placement);
            }
        }

        @Override
        public void onAdShow() {
            Log.d("ICMobvistaADManager", "onAdShow");
            if (callback != null) {
                callback.onAdShow2();
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmount) {
            Log.d("ICMobvistaADManager", "onAdClose : " + isCompleteView);
            if (callback != null) {
                callback.onAdClose2(isCompleteView, RewardName, RewardAmount);
            }
        }

        @Override
        public void onShowFail(String message) {
            Log.d("ICMobvistaADManager", "onShowFail : " + message);
            if (callback != null) {
                callback.onShowFail2(message);
            }
        }

        @Override
        public void onVideoAdClicked(String placement) {
            Log.d("ICMobvistaADManager", "onVideoAdClicked : " + placement);
            if (callback != null) {
                callback.onVideoAdClicked2(placement);
            }
        }
    };

    public MobvistaRewardVideoManager init(Activity activity, String placement) {
        // Each call replaces the previous handler, so only the placement from the most recent init
        // is loaded and shown.
        handler = new MVRewardVideoHandler(activity, placement);
        handler.setRewardVideoListener(rewardVideoListener);
        return this;
    }

    public void load() {
        if (handler != null) {
            handler.load();
        }
    }

    public void show(String placement) {
        if (handler != null) {
            // When no video is ready the call is ignored without telling the callback; onShowFail2
            // reports only failures raised by the SDK itself.
            if (handler.isReady()) {
                handler.show(placement);
            }
        }
    }

    public MobvistaRewardVideoManager setCallback(MobvistaRewardVideoCallback mCallback) {
        this.callback = mCallback;
        return this;
    }

    /**
     * Implementers must supply all six methods, since there are no default handlers.
     */
    public interface MobvistaRewardVideoCallback {
        public void onAdShow2();
        public void onAdClose2(boolean isCompleteView, String RewardName, float RewardAmount);
        public void onVideoLoadSuccess2(String placement);
        public void onVideoLoadFail2(String placement);
        public void onShowFail2(String message);
        public void onVideoAdClicked2(String placement);
    }
}
