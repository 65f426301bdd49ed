/*
 * Event carrying a touched view together with its MotionEvent. Both are set once in the
 * constructor and are read through getters. The class itself does no other processing or checking
 * of either value.
 */
package ironsource.com.facebook.ads.internal.view.playback.events;

import android.view.MotionEvent;
import android.view.View;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

public class TouchEvent extends AdError2 {
    public TouchEvent(View view, MotionEvent motionEvent) {
        this.view = view;
        this.motionEvent = motionEvent;
    }

    public View getView() {
        return view;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    private final View view;
    private final MotionEvent motionEvent;
}
