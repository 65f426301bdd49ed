/*
 * Stand-in for MobVista's MVRewardVideoHandler, one reward-video unit. Plain, no network: load
 * makes the video ready at once and reports onVideoLoadSuccess; show reports onAdShow and then,
 * the video being watched to its end, onAdClose with the view complete. Events arrive on the main
 * thread, after the call that caused them, to the listener set at that time.
 */
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {

    /** The reward the stand-in grants for a completed view. */
    private static final String REWARD_NAME = "reward";
    private static final float REWARD_AMOUNT = 1f;

    private final String unitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows the loaded video once; it has to be loaded again before the next show.
     */
    public void show(String rewardId) {
        final boolean shown = ready;
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!shown) {
                    listener.onShowFail("video not ready");
                    return;
                }
                listener.onAdShow();
                listener.onAdClose(true, REWARD_NAME, REWARD_AMOUNT);
            }
        });
    }
}
