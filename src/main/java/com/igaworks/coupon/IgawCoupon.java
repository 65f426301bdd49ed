/*
 * Static entry point that forwards each coupon operation to one shared CouponInterface: showing
 * the coupon dialog, checking a code, opening customer support, and a deprecated support-center
 * connect. CouponFrameworkFactory creates the implementation on first use, and later calls reuse
 * it from a static field.
 */
package com.igaworks.coupon;

import android.app.Activity;

import com.igaworks.coupon.core.CouponUpdateLog;
import com.igaworks.coupon.impl.CouponFrameworkFactory;
import com.igaworks.coupon.interfaces.ConnectSupportCenterEventListener;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.interfaces.CouponInterface;

public class IgawCoupon {
    private static CouponInterface couponFrameWork;

    /**
     * Logs the coupon version on every call, not just the first. It then returns the framework,
     * asking the factory for one only while the field is still null.
     */
    private static CouponInterface framework() {
        CouponUpdateLog.updateVersion();
        if(couponFrameWork == null){
            couponFrameWork = CouponFrameworkFactory.getFramework();
        }
        return couponFrameWork;
    }

    public static void showCouponDialog(Activity context, boolean showToast, CouponCallbackListener listener) {
        framework().showCouponDialog(context, showToast, listener);
    }
    public static void checkCoupon(Activity context, String couponCode, CouponCallbackListener listener) {
        framework().checkCoupon(context, couponCode, listener);
    }

    public static void showCouponCustomerSupportService(Activity context) { framework().showCouponCustomerSupportService(context);
    }

    /**
     * Kept for callers of the older support-center API; every argument is passed through
     * unchanged.
     */
    @Deprecated
    public static void connectSupportCenter(Activity context, String appKey, String UserID,
                                            String characterID, String serverID,
                                            ConnectSupportCenterEventListener listener) {
        framework().connectSupportCenter(context,
                appKey,
                UserID,
                characterID,
                serverID,
                listener);
    }
}
