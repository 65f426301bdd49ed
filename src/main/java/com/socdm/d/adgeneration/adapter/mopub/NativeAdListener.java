package com.socdm.d.adgeneration.adapter.mopub;

/**
 * Events of a bridged MoPub native ad, reached by MoPubNativeMediation through a proxy.
 */
public interface NativeAdListener {
    void onNativeLoad(Object ad);

    void onNativeFail(String message);
}
