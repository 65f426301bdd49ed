/*
 * Wraps an app's ADGListener and forwards its callbacks while a LimitCounter tracks consecutive
 * failures. Every success callback resets the counter, and every failure adds one. Once the
 * counter reports its limit, the failure is replaced by EXCEED_LIMIT. The limit comes from the
 * wrapped listener, or is 0 when that listener is null.
 */
package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.ADGConsts.ADGErrorCode;
import com.socdm.d.adgeneration.utils.LimitCounter;

class InADGListener extends ADGListener {
    public interface ListenerCallback {
        void invoke();
    }
    private LimitCounter limitCounter;
    private ADGListener listener;

    InADGListener(ADGListener listener) {
        super();
        int failedLimit = (listener == null) ? 0 : listener.getFailedLimit();
        this.listener = listener;
        this.limitCounter = new LimitCounter(failedLimit);
    }

    @Override
    public void onReceiveAd(){
        limitCounter.reset();
        if (listener != null) {
            listener.onReceiveAd();
        }
    }

    @Override
    public void onReceiveAd(Object ad){
        limitCounter.reset();
        if (listener != null) {
            listener.onReceiveAd(ad);
        }
    }

    @Override
    public void onReceiveAd(Object[] ads) {
        limitCounter.reset();
        if (listener != null) {
            listener.onReceiveAd(ads);
        }
    }

    @Override
    public void onReadyMediation(Object contents){
        limitCounter.reset();
        if (listener != null) {
            listener.onReadyMediation(contents);
        }
    }

    @Override
    public void onFailedToReceiveAd(ADGErrorCode error) {
        limitCounter.count();
        if (listener != null) {
            // The count advances even when no listener is set, so the limit state moves forward
            // either way.
            ADGErrorCode newError = limitCounter.isLimit() ? ADGErrorCode.EXCEED_LIMIT : error;
            listener.onFailedToReceiveAd(newError);
        }
    }

    public void onFailedToReceiveAdIfNotExceedLimitCallback(ListenerCallback callback) {
        limitCounter.count();
        // Without a listener the callback always runs, even past the limit; with a listener,
        // reaching the limit reports EXCEED_LIMIT instead of running the callback.
        if (listener != null && limitCounter.isLimit()) {
            listener.onFailedToReceiveAd(ADGErrorCode.EXCEED_LIMIT);
        } else {
            callback.invoke();
        }
    }

    @Override
    public void onClickAd() {
        if (listener != null) {
            listener.onClickAd();
            // A single click is reported to the listener as both a click event and an open-URL
            // event.
            listener.onOpenUrl();
        }
    }
}
