package com.pelvarix.ads;

/**
 * What every Pelvarix ad offers: a listener, loading and readiness.
 */
public interface PelvarixAd {

    boolean isReady();

    void loadAd(PelvarixAdRequest request);

    void setAdListener(PelvarixAdListener listener);

    void stopLoading();
}
