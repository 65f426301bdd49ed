/*
 * Holds the manifest settings in volatile fields, so the manifest load thread can write them while
 * other threads read them. update overwrites every field from the "settings" object: through the
 * optBoolean and optString defaults, a missing flag becomes false and a missing metrics_url
 * becomes "".
 */
package com.pelmevex.android.service.model;

import org.json.JSONObject;

/**
 * Settings from the manifest's "settings" object: video, tracking and metrics.
 */
public class AdSettings {

    public static class VideoSettings {
        private volatile boolean nativeVideo;

        public boolean isNativeVideo() {
            return nativeVideo;
        }
    }

    public static class TrackingConfig {
        private volatile boolean moatEnabled;
        private volatile boolean avidEnabled;

        public boolean isMoatEnabled() {
            return moatEnabled;
        }

        public boolean isAvidEnabled() {
            return avidEnabled;
        }
    }

    private final VideoSettings videoSettings = new VideoSettings();
    private final TrackingConfig trackingConfig = new TrackingConfig();
    private volatile boolean offlineMetrics;
    /**
     * Starts as "" and is only ever set from optString, so readers get a string rather than null,
     * before and after a manifest.
     */
    private volatile String metricsUrl = "";

    public void update(JSONObject json) {
        videoSettings.nativeVideo = json.optBoolean("native_video");
        trackingConfig.moatEnabled = json.optBoolean("moat");
        trackingConfig.avidEnabled = json.optBoolean("avid");
        offlineMetrics = json.optBoolean("offline_metrics");
        metricsUrl = json.optString("metrics_url");
    }

    public VideoSettings getVideoSettings() {
        return videoSettings;
    }

    public TrackingConfig getTrackingConfig() {
        return trackingConfig;
    }

    public boolean isOfflineMetricsEnabled() {
        return offlineMetrics;
    }

    public String getMetricsUrl() {
        return metricsUrl;
    }
}
