package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the offerwall, which is designed for a 720 x 1280 px screen.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static double getScaleW() {
        return metrics().widthPixels / 720.0;
    }

    public static double getScaleH() {
        return metrics().heightPixels / 1280.0;
    }

    /**
     * The smaller of the two scales, so that designs keep their aspect ratio.
     */
    public static double getFixedScaleW() {
        return Math.min(getScaleW(), getScaleH());
    }

    public static double getFixedScaleH() {
        return getFixedScaleW();
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
