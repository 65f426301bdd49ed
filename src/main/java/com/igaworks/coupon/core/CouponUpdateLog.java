/*
 * Writes the fixed coupon version string to the debug log under a constant tag whenever
 * updateVersion runs.
 */
package com.igaworks.coupon.core;

import android.util.Log;

import com.igaworks.core.IgawUpdateLog;

public class CouponUpdateLog extends IgawUpdateLog {
    public static final String COUPON_VERSION = "4.1.1a";

    public static void updateVersion() {
        Log.d("IGAW_QA", "coupon version :" + COUPON_VERSION);
    }
}
