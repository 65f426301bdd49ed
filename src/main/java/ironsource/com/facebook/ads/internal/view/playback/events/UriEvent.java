/*
 * Event that stores the Uri passed to its constructor and has no other state.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import android.net.Uri;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

public class UriEvent extends AdError2 {
    public UriEvent(Uri uri) {
        this.uri = uri;
    }

    private final Uri uri;
}
