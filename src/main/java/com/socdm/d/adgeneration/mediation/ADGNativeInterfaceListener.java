package com.socdm.d.adgeneration.mediation;

/**
 * What a mediation adapter reports to the ADG that runs it.
 */
public interface ADGNativeInterfaceListener {
    void onReceiveAd();

    void onReceiveAd(Object ad);

    void onReceiveAd(Object[] ads);

    void onReadyMediation(Object contents);

    void onFailedToReceiveAd();

    void onClickAd();

    void onShowInterstitial();

    void onCloseInterstitial();

    void onCompleteMovieAd();

    void onReplayMovieAd();
}
