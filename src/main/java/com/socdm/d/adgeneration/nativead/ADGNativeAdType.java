package com.socdm.d.adgeneration.nativead;

/**
 * The kind of source a native ad came from.
 */
public enum ADGNativeAdType {
    AmebaJointAlliance,
    GunosyAds
}
