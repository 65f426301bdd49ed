/*
 * Contract for showing the coupon dialog, checking a code directly, and opening the
 * customer-service form. Coupon results come back through CouponCallbackListener.
 */
package com.igaworks.coupon.interfaces;

import android.app.Activity;

/**
 * The coupon framework behind IgawCoupon.
 */
public interface CouponInterface {
    void showCouponDialog(Activity activity, boolean showToast, CouponCallbackListener listener);

    void checkCoupon(Activity activity, String couponCode, CouponCallbackListener listener);

    void showCouponCustomerSupportService(Activity activity);

    /**
     * Kept for old callers; it takes ids and a listener.
     */
    void connectSupportCenter(Activity activity, String appKey, String userId, String characterId,
            String serverId, ConnectSupportCenterEventListener listener);
}
