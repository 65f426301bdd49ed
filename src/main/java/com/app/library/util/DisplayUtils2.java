/*
 * Converts scale-independent pixels to device pixels using the default display's scaled density,
 * which includes the user's font size setting.
 */
package com.app.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** 画面の表示密度を扱うユーティリティクラスです。 */
public class DisplayUtils2 {

    protected static float getScaledDensity(Context context){
        WindowManager display = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = display.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.scaledDensity;
    }

    public static int spToPx(Context context, int sp) {
        // The product is truncated: 15 sp at a scaled density of 1.5 gives 22.5, returned as 22.
        return (int)(sp * getScaledDensity(context));
    }

}
