package com.igaworks.coupon.interfaces;

import android.app.Dialog;

import com.igaworks.coupon.model.ValidationResultModel;

/**
 * Receives the result of a coupon check, with the dialog it came from (null without one).
 */
public interface CouponCallbackListener {
    void run(Dialog dialog, ValidationResultModel result);
}
