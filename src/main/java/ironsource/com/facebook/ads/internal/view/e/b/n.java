package ironsource.com.facebook.ads.internal.view.e.b;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

/**
 * The play position moved on.
 */
public class n extends AdError2 {
}
