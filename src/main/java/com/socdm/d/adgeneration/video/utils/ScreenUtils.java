/*
 * Reports the screen's width and height in pixels from the context's display metrics, as a Point
 * whose x is the width and y the height.
 */
package com.socdm.d.adgeneration.video.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
