package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

/**
 * The video started playing.
 */
public class l extends AdError2 {
}
