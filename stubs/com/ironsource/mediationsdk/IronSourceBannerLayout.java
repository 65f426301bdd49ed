/*
 * Stand-in for the ironSource mediation SDK's banner container: a RelativeLayout that knows its
 * activity and size.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.RelativeLayout;

public class IronSourceBannerLayout extends RelativeLayout {

    private final Activity mActivity;
    private final g_2 mSize;

    public IronSourceBannerLayout(Activity activity, g_2 size) {
        super(activity);
        mActivity = activity;
        mSize = size;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public g_2 getSize() {
        return mSize;
    }
}
