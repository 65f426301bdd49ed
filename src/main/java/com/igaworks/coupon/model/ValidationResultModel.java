/*
 * Immutable verdict of a coupon check. It is built either by parsing the server's JSON reply or
 * directly as a failure carrying a local message.
 */
package com.igaworks.coupon.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon server's verdict: {"Result": boolean, "ResultMsg": text}.
 */
public class ValidationResultModel {
    private final boolean result;
    private final String message;

    private ValidationResultModel(boolean result, String message) {
        this.result = result;
        this.message = message;
    }

    public static ValidationResultModel parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // getBoolean throws JSONException when "Result" is missing or not boolean-like, so
        // malformed replies fail to parse. optString gives "" when "ResultMsg" is absent; for
        // example, {"Result":true} yields true with "".
        return new ValidationResultModel(object.getBoolean("Result"), object.optString("ResultMsg"));
    }

    /** A check that got no verdict from the server. */
    public static ValidationResultModel failure(String message) {
        return new ValidationResultModel(false, message);
    }

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
