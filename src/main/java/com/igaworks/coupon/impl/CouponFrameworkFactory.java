package com.igaworks.coupon.impl;

import com.igaworks.coupon.interfaces.CouponInterface;

/**
 * Gives out the coupon framework.
 */
public class CouponFrameworkFactory {

    public static CouponInterface getFramework() {
        return new CouponFramework();
    }
}
