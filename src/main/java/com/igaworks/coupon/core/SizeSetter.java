/*
 * Scales sizes given in design pixels, drawn for a 1080 by 1920 portrait screen, to the real
 * display. The scale factor is the screen width divided by the design width for the current
 * orientation. convertPixelToDP serves layout sizes and puts a floor under tiny results, while
 * calNormPixel feeds text sizes through setTextViewSize.
 */
package com.igaworks.coupon.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

public class SizeSetter {

    public static final float BASE_WIDTH = 1080;
    public static final float BASE_HEIGHT = 1920;

    /**
     * Shared and public; every conversion rewrites it from the context's current orientation
     * before using it, so it only reflects the most recent call.
     */
    public static boolean isPortrait;

    private static void initScale(Context context){
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPortrait = false;
        }else{
            isPortrait = true;
        }
    }

    public static void setTextViewSize(Context context, TextView view, int sizeOnDesign){

            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, calNormPixel(context, sizeOnDesign, false));
    }

    /**
     * Worked example: a 720-wide portrait screen gives a factor of 720/1080 ≈ 0.667, so 12 becomes
     * 8. A 1920-wide landscape screen uses 1920 as its base, so the factor is 1 and 12 stays 12.
     */
    public static int convertPixelToDP(Context context, int value, boolean isWidth){
        initScale(context);

        float baseSizeW = isPortrait?BASE_WIDTH:BASE_HEIGHT;
        float baseSizeH = !isPortrait?BASE_WIDTH:BASE_HEIGHT;
        float defWidthScaleFactor = context.getResources().getDisplayMetrics().widthPixels / baseSizeW;
        float defHeightScaleFactor = context.getResources().getDisplayMetrics().heightPixels / baseSizeH;
        // When the two factors differ the width one is taken, and when they are equal either is
        // the same, so this always equals defWidthScaleFactor.
        float defScaleFactor = defWidthScaleFactor != defHeightScaleFactor ? defWidthScaleFactor : defHeightScaleFactor;

        float size = defWidthScaleFactor * value;
        if(!isWidth){
            size = defScaleFactor * value;
        }
        // minimum size is 1.5 px
        if(size < 1.5f){
            // The floor is 1.5, but the int cast below turns it into 1 px.
            size = 1.5f;
        }

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this step only
        // truncates to int.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, context.getResources().getDisplayMetrics());
    }


    /**
     * Same scaling but without the 1.5 floor, so small values can truncate to 0; for example, 1 on
     * a 720-wide portrait screen gives 0.
     */
    public static int calNormPixel(Context context, int value, boolean isWidth){
        initScale(context);

        float baseSizeW = isPortrait?BASE_WIDTH:BASE_HEIGHT;
        float baseSizeH = !isPortrait?BASE_WIDTH:BASE_HEIGHT;
        float defWidthScaleFactor = context.getResources().getDisplayMetrics().widthPixels / baseSizeW;
        float defHeightScaleFactor = context.getResources().getDisplayMetrics().heightPixels / baseSizeH;
        float defScaleFactor = defWidthScaleFactor != defHeightScaleFactor ? defWidthScaleFactor : defHeightScaleFactor;

        float size = defWidthScaleFactor * value;
        if(isWidth){
            return (int)size;
        }
        return (int)(defScaleFactor * value);
    }
}
