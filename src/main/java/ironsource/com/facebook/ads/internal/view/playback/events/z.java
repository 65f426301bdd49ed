/*
 * Pairs each of four rewarded-video events with a fixed string key, which a() returns unchanged.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

/**
 * Events the rewarded-video container reports to its activity.
 */
public enum z {
    REWARDED_VIDEO_COMPLETE("ironsource.com.facebook.ads.rewarded_video.completed"),
    REWARDED_VIDEO_ERROR("ironsource.com.facebook.ads.rewarded_video.error"),
    REWARDED_VIDEO_IMPRESSION("ironsource.com.facebook.ads.rewarded_video.impression"),
    REWARDED_VIDEO_END_ACTIVITY("ironsource.com.facebook.ads.rewarded_video.end_activity");

    /**
     * Set once in the constructor and never changed.
     */
    private final String name;

    z(String name) {
        this.name = name;
    }

    /** The event's name. */
    public String a() {
        return name;
    }
}
