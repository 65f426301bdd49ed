package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.ADGConsts.ADGErrorCode;

/**
 * Receives the results of an ADG's ad requests.
 */
public abstract class ADGListener {

    /**
     * Failures in a row after which EXCEED_LIMIT is reported; 0 means no limit.
     */
    public int getFailedLimit() {
        return 0;
    }

    public abstract void onReceiveAd();

    public void onReceiveAd(Object ad) {
    }

    public void onReceiveAd(Object[] ads) {
    }

    public void onReadyMediation(Object contents) {
    }

    public abstract void onFailedToReceiveAd(ADGErrorCode error);

    public void onClickAd() {
    }

    public void onOpenUrl() {
    }
}
