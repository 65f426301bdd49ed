package ironsource.com.facebook.ads.internal.util.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen density and view helpers.
 */
public class DensityHolder {

    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    public static final float density = displayMetrics.density;

    public static int toPx(int dp) {
        return Math.round(dp * density);
    }

    /** Gives the view an id, so layout rules can name it. */
    public static void applyDefaults(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    public static void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
