/*
 * Carries a touch on the video view as a bus event. It holds the touched view and its MotionEvent
 * exactly as passed to the constructor; b() returns the view and a() returns the touch.
 */
package ironsource.com.facebook.ads.internal.view.e.b;

import android.view.MotionEvent;
import android.view.View;

import ironsource.com.facebook.ads.internal.eventbus.AdError2;

/**
 * A touch on the video view.
 */
public class t extends AdError2 {

    private final View view;
    private final MotionEvent motionEvent;

    public t(View view, MotionEvent motionEvent) {
        this.view = view;
        this.motionEvent = motionEvent;
    }

    /** The touch. */
    public MotionEvent a() {
        return motionEvent;
    }

    /** The view touched. */
    public View b() {
        return view;
    }
}
