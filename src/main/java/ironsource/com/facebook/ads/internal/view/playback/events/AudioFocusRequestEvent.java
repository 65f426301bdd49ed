/*
 * Bus event that makes AudioFocusPluginView request audio focus.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

public class AudioFocusRequestEvent extends AdError2{}
