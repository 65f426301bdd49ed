package ironsource.com.facebook.ads.internal.q.a;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class v {

    /** The screen density. */
    public static final float b = Resources.getSystem().getDisplayMetrics().density;

    /** Takes each view out of its parent; null views are passed over. */
    public static void a(View... views) {
        for (View view : views) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /** Sets the view's background colour. */
    public static void a(View view, int color) {
        view.setBackgroundColor(color);
    }

    /** Clears the view's background. */
    public static void b(View view) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }
}
