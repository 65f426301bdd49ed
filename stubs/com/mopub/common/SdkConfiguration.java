/*
 * Stand-in for MoPub's SdkConfiguration: the ad unit id the SDK is initialised with.
 */
package com.mopub.common;

public class SdkConfiguration {

    private SdkConfiguration(String adUnitId) {
    }

    public static class Builder {

        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
