/*
 * Divides pixels by the display density; for example, 300 px at density 2.0 gives 150 dp.
 */
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

/**
 * Converts pixels to density-independent pixels.
 */
public class DisplayUtils {

    public static float convertDimension(Resources resources, int px) {
        return px / resources.getDisplayMetrics().density;
    }
}
