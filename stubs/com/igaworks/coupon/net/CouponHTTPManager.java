/*
 * Stand-in for the IGAWorks coupon server (reached in the SDK through CouponHTTPManager): a plain
 * in-process service. A coupon code is valid when it is on the small list below, and each user
 * may use a code once; a customer-service message is accepted when it has an e-mail address and
 * a message. Replies are the server's JSON, given to the callback on a background thread.
 */
package com.igaworks.coupon.net;

import android.app.Activity;
import android.text.TextUtils;

import com.igaworks.core.RequestParameter;
import com.igaworks.interfaces.HttpCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CouponHTTPManager {
    private static final List<String> COUPONS = Arrays.asList("WELCOME2024", "FRISBEE100", "SPRINGGIFT");
    private static final Set<String> USED = new HashSet<String>();

    public void useCoupon(RequestParameter parameter, Activity activity, final String code, final String userId,
            String langStr, final HttpCallbackListener listener) {
        reply(listener, new Reply() {
            @Override
            public JSONObject make() throws JSONException {
                String key = (userId == null ? "" : userId) + "\n" + code;
                boolean valid = COUPONS.contains(code);
                boolean fresh = valid && addUse(key);
                String message = !valid ? "Invalid coupon code." : fresh ? "Coupon applied." : "Coupon already used.";
                return new JSONObject().put("Result", fresh).put("ResultMsg", message);
            }
        });
    }

    public void CS_Connect_POST_Req(Activity activity, final String email, String name, final String message,
            String coupon, String userId, final HttpCallbackListener listener) {
        reply(listener, new Reply() {
            @Override
            public JSONObject make() throws JSONException {
                return new JSONObject().put("Result", !TextUtils.isEmpty(email) && !TextUtils.isEmpty(message));
            }
        });
    }

    private static synchronized boolean addUse(String key) {
        return USED.add(key);
    }

    private interface Reply {
        JSONObject make() throws JSONException;
    }

    private static void reply(final HttpCallbackListener listener, final Reply reply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = reply.make().toString();
                } catch (JSONException e) {
                    body = "";
                }
                listener.callback(body);
            }
        }).start();
    }
}
