package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

/**
 * The video could not be played.
 */
public class d extends AdError2 {
}
