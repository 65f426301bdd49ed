package com.socdm.d.adgeneration.video.config;

import com.socdm.d.adgeneration.video.vast.VastAd;

import java.io.Serializable;

/**
 * What the full-screen player is given: the ad to play.
 */
public class AdConfiguration implements Serializable {
    private final VastAd vastAd;

    public AdConfiguration(VastAd vastAd) {
        this.vastAd = vastAd;
    }

    public VastAd getVastAd() {
        return vastAd;
    }
}
