package com.pelmevex.android.service.engine.util;

import android.os.Environment;

import org.json.JSONObject;

/**
 * Storage checks and lenient JSON parsing.
 */
public class JsonUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }

    /** the parsed object, or null for null or text that is not a JSON object */
    public static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** whether the value is a URL an asset can be downloaded from */
    public static boolean isDownloadable(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }
}
