package com.socdm.d.adgeneration.video.vast;

import java.io.Serializable;

/**
 * One VAST video ad: its click-through URL, the playback position and whether it is shown full
 * screen.
 */
public class VastAd implements Serializable {
    private final String clickThroughUrl;
    private int currentTime;
    private boolean fullscreen;

    public VastAd(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void enterFullscreen() {
        fullscreen = true;
    }

    public void exitFullscreen() {
        fullscreen = false;
    }
}
