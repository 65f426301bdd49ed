/*
 * Builds a metrics GET URL for an event and hands it to MetricsStore. It appends the event, the
 * value, the session id and, when known, the controller's zone as URL-encoded query parameters to
 * the manifest's metrics URL. MetricsStore sends it at once when the device is online and
 * otherwise keeps it for a later send. Nothing is built before a metrics URL is set or while there
 * is no app context.
 */
package com.pelmevex.android.metrics;

import android.content.Context;

import com.pelmevex.android.creative.AdController;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.engine.ads.AdManager;

import java.net.URLEncoder;

/**
 * Reports SDK and ad events to the manifest's metrics URL.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    /** the metrics URL of the loaded manifest, or "" before it is loaded */
    public String getUrl() {
        AdManager manager = PelmeVexService.getAdLoader();
        // A missing manager or missing settings gives null, which becomes "", so callers test the
        // length rather than null.
        String url = manager == null || manager.getSettings() == null ? null : manager.getSettings().getMetricsUrl();
        return url == null ? "" : url;
    }

    public void track(String event, String value, AdController controller) {
        String url = getUrl();
        Context context = PelmeVexService.getAppContext();
        if (url.length() == 0 || context == null) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
            sb.append("event=").append(URLEncoder.encode(event, "UTF-8"));
            sb.append("&value=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            sb.append("&sid=").append(URLEncoder.encode(PelmeVexService.getSessionId(), "UTF-8"));
            if (controller != null && controller.getZoneId() != null) {
                sb.append("&zone=").append(URLEncoder.encode(controller.getZoneId(), "UTF-8"));
            }
            MetricsStore store = MetricsStore.getInstance(context);
            if (store.isOnline()) {
                store.sendMetric(sb.toString());
            } else {
                store.saveMetric(sb.toString());
            }
        } catch (Exception e) {
            // an event that cannot be encoded is not reported
        }
    }

    public void logEvent(String event, String value, AdController controller) {
        track(event, value, controller);
    }
}
