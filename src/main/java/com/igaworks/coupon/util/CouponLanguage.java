/*
 * Keeps one shared table from message keys to the English texts the coupon dialogs show. Callers
 * look texts up by exact key and get "" for any key not in the table. The language sent with
 * requests is read from the default locale on every call.
 */
package com.igaworks.coupon.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The coupon dialogs' texts, by key. English texts are given for every language.
 */
public class CouponLanguage {
    private static CouponLanguage instance;
    /**
     * Keys must match callers' strings exactly. For example, CouponFramework asks for
     * "serverice_not_available" as spelled.
     */
    private final Map<String, String> messages = new HashMap<String, String>();

    private CouponLanguage() {
        messages.put("input_coupon_title", "Coupon");
        messages.put("input_coupon", "Coupon code");
        messages.put("input_coupon_detail", "Enter your coupon code.");
        // Holds a %d placeholder for a number; formatting it with 4 gives "Enter at least 4
        // characters.".
        messages.put("minimum_input_length", "Enter at least %d characters.");
        messages.put("confirm", "OK");
        messages.put("cancel", "Cancel");
        messages.put("customer_service", "Customer service");
        messages.put("cs_instruction", "Please fill in every field.");
        messages.put("cs_send_btn_text", "Send");
        messages.put("serverice_not_available", "The service is not available now.");
        messages.put("cs_email", "E-mail");
        messages.put("cs_title", "Name");
        messages.put("cs_content", "Message");
        messages.put("cs_send_success", "Your message has been sent.");
    }

    /**
     * Synchronized so that one table is built. The context plays no part in building it.
     */
    public static synchronized CouponLanguage getInstance(Context context) {
        if (instance == null) {
            instance = new CouponLanguage();
        }
        return instance;
    }

    public String getMessageByLocale(String key) {
        String message = messages.get(key);
        // A missing key gives "" rather than null, so callers can set the text without a null
        // check.
        return message == null ? "" : message;
    }

    /**
     * The device's language code, sent with coupon requests.
     */
    public String getLangStr() {
        // Returns a code such as "en", read fresh each time, so a locale change shows up on the
        // next request.
        return Locale.getDefault().getLanguage();
    }
}
