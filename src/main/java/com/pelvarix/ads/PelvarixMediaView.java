/*
 * A FrameLayout whose only added behaviour is handing itself to a native ad's attachMediaView.
 */
package com.pelvarix.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a native ad shows its media in.
 */
public class PelvarixMediaView extends FrameLayout {

    public PelvarixMediaView(Context context) {
        super(context);
    }

    public PelvarixMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null ad throws NullPointerException; the view does nothing else with the ad.
     */
    public void setNativedAd(PelvarixNativeAd nativeAd) {
        nativeAd.attachMediaView(this);
    }
}
