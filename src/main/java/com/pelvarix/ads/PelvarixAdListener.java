/*
 * Callbacks a PelvarixAd fires for a load's success or failure, with an error code, and for screen
 * presentation, dismissal and leaving the app.
 */
package com.pelvarix.ads;

/**
 * Callbacks of a Pelvarix ad.
 */
public interface PelvarixAdListener {

    void onPelvarixReceiveAd(PelvarixAd ad);

    void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode);

    void onPelvarixPresentScreen(PelvarixAd ad);

    void onPelvarixDismissScreen(PelvarixAd ad);

    void onPelvarixLeaveApplication(PelvarixAd ad);
}
