package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

/**
 * Playback moved on; sent with each time update.
 */
public class ProgressEvent extends AdError2 {
}
