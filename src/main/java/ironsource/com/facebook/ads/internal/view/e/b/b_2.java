package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

/**
 * The video played to its end.
 */
public class b_2 extends AdError2 {
}
