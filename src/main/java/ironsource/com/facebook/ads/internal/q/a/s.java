package ironsource.com.facebook.ads.internal.q.a;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the user's touches on an ad view and whether its impression was reported.
 */
public class s {

    private boolean impressionReported;
    private int touches;
    private MotionEvent lastDown;
    private int viewWidth;
    private int viewHeight;

    /** Counts a touch on the ad view. */
    public void a(View source, View adView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touches++;
            if (lastDown != null) {
                lastDown.recycle();
            }
            lastDown = MotionEvent.obtain(event);
            if (adView != null) {
                viewWidth = adView.getWidth();
                viewHeight = adView.getHeight();
            }
        }
    }

    /** Whether the impression was reported. */
    public boolean b() {
        return impressionReported;
    }

    /** Marks the impression reported. */
    public void a() {
        impressionReported = true;
    }

    /** The touch data. */
    public Map<String, String> e() {
        Map<String, String> data = new HashMap<>();
        data.put("touches", String.valueOf(touches));
        if (lastDown != null) {
            data.put("x", String.valueOf((int) lastDown.getX()));
            data.put("y", String.valueOf((int) lastDown.getY()));
            data.put("width", String.valueOf(viewWidth));
            data.put("height", String.valueOf(viewHeight));
        }
        return data;
    }
}
