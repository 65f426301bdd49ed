/*
 * Implements the coupon operations on top of an Activity. The dialog methods post their work to
 * the activity's UI thread. checkCoupon sends the code with the stored user parameters and the
 * device language, then turns the reply into a ValidationResultModel on the UI thread before
 * calling the listener. connectSupportCenter only opens the customer-service form.
 */
package com.igaworks.coupon.impl;

import android.app.Activity;

import com.igaworks.coupon.dialog.CSDialog;
import com.igaworks.coupon.dialog.CouponDialog_v2;
import com.igaworks.coupon.interfaces.ConnectSupportCenterEventListener;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.interfaces.CouponInterface;
import com.igaworks.coupon.model.ValidationResultModel;
import com.igaworks.coupon.net.CouponHTTPManager;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.core.RequestParameter;
import com.igaworks.interfaces.HttpCallbackListener;

/**
 * The coupon framework: the coupon dialog, a direct coupon check and the customer-service form.
 */
class CouponFramework implements CouponInterface {

    @Override
    public void showCouponDialog(final Activity activity, final boolean showToast, final CouponCallbackListener listener) {
        // Dialogs must be created and shown on the UI thread. runOnUiThread runs the work at once
        // if already on it, and queues it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CouponDialog_v2(activity, null, listener, showToast).show();
            }
        });
    }

    @Override
    public void checkCoupon(final Activity activity, String couponCode, final CouponCallbackListener listener) {
        // The code is sent as given, with no trimming or length check here. The reply comes back
        // through the HttpCallbackListener, possibly on another thread.
        new CouponHTTPManager().useCoupon(RequestParameter.getATRequestParameter(activity), activity, couponCode,
                null, CouponLanguage.getInstance(activity).getLangStr(), new HttpCallbackListener() {
                    @Override
                    public void callback(final String result) {
                        // Parsing and the listener call both move to the UI thread, so the
                        // listener may touch views directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ValidationResultModel verdict;
                                try {
                                    verdict = ValidationResultModel.parse(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // No readable verdict (no reply, or no result in it): a refusal.
                                    verdict = ValidationResultModel.failure(CouponLanguage.getInstance(activity)
                                            .getMessageByLocale("serverice_not_available"));
                                }
                                // The dialog argument is null because no dialog is involved. The
                                // listener gets exactly one verdict, parsed or failure, for every
                                // reply.
                                listener.run(null, verdict);
                            }
                        });
                    }
                });
    }

    @Override
    public void showCouponCustomerSupportService(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CSDialog(activity, "").show();
            }
        });
    }

    @Override
    public void connectSupportCenter(Activity activity, String appKey, String userId, String characterId,
            String serverId, ConnectSupportCenterEventListener listener) {
        // Only the activity is used. The ids and the listener are not passed on, so the listener
        // receives nothing from this path.
        showCouponCustomerSupportService(activity);
    }
}
