/*
 * Scales dp by the display density, e.g. 15 dp at density 1.5 gives 22.5 px, which dpToPxInt
 * rounds to 23.
 */
package com.socdm.d.adgeneration.video.utils;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public class DimensionUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(float dp, Context context) {
        return Math.round(dpToPx(dp, context));
    }
}
