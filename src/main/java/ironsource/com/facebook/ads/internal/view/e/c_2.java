/*
 * Tracks the furthest position the video reached and reports it. The constructor registers a time
 * listener on the given video view right away. a() unregisters that listener and, when a report
 * URL is set, sends watched_ms through config.a. Each call to a() sends the report again.
 */
package ironsource.com.facebook.ads.internal.view.e;

import android.content.Context;
import android.text.TextUtils;

import ironsource.com.facebook.ads.internal.view.e.b.n;
import ironsource.com.facebook.ads.internal.view.e.b.o;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows how far the video was watched and reports it to the ad's report URL when released.
 */
public class c_2 {

    private final ironsource.com.facebook.ads.internal.m.c_2 config;
    private final b_2 videoView;
    private final String reportUrl;
    private int watchedMs;

    private final o onTime = new o() {
        @Override
        public void a(n event) {
            // Keeping the maximum means seeking backwards never lowers the figure. For example,
            // playing to 20000 ms then seeking to 5000 ms still reports 20000.
            watchedMs = Math.max(watchedMs, videoView.getCurrentPosition());
        }
    };

    public c_2(Context context, ironsource.com.facebook.ads.internal.m.c_2 config, b_2 videoView, String reportUrl) {
        this.config = config;
        this.videoView = videoView;
        this.reportUrl = reportUrl;
        videoView.getEventBus().register(onTime);
    }

    /** Stops following and reports the time watched. */
    public void a() {
        videoView.getEventBus().unregister(onTime);
        // A null or empty URL makes TextUtils.isEmpty true, so nothing is sent, though the
        // listener has already been removed.
        if (!TextUtils.isEmpty(reportUrl)) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("watched_ms", String.valueOf(watchedMs));
            config.a(reportUrl, parameters);
        }
    }
}
