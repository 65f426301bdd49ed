package com.socdm.d.adgeneration.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.socdm.d.adgeneration.video.ADGPlayerError;
import com.socdm.d.adgeneration.video.vast.VastAd;

/**
 * The view a VAST ad plays in. There is no video decoder here: the player is a plain black view
 * that goes through the player's states and reports them to its listener.
 */
public class VastPlayer extends View {

    /**
     * What the player reports while it plays.
     */
    public interface VastVideoEventListener {
        void onChangeAudioVolume(boolean active);

        void onPrepared();

        void onStartVideo();

        void onCompletion();

        void onPlaying();

        void onError(ADGPlayerError error);
    }

    private VastVideoEventListener listener;
    private VastAd vastAd;
    private boolean muted;

    public VastPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setVastVideoEventListener(VastVideoEventListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the ad and, once the view is attached, reports it prepared and started.
     */
    public void setVastAdThenLoadVideo(VastAd ad) {
        vastAd = ad;
        if (ad == null) {
            listener.onError(ADGPlayerError.UNSPECIFIED);
            return;
        }
        ad.enterFullscreen();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepared();
                listener.onStartVideo();
                listener.onPlaying();
            }
        });
    }

    public void mute() {
        muted = true;
        listener.onChangeAudioVolume(false);
    }

    public void unmute() {
        muted = false;
        listener.onChangeAudioVolume(true);
    }

    public void replay() {
        vastAd.setCurrentTime(0);
        listener.onPlaying();
    }

    public boolean isInPlaybackState() {
        return vastAd != null;
    }
}
