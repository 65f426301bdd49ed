package com.socdm.d.adgeneration.utils;

import java.util.List;

/**
 * Helpers for building the ad request's query.
 */
public class StringUtils {

    /**
     * Appends key=value, with '&' before every pair but the first; a null value is sent empty.
     */
    public static void extendRequestParam(StringBuilder builder, String key, String value) {
        if (builder.length() > 0) {
            builder.append('&');
        }
        builder.append(key).append('=').append(value == null ? "" : value);
    }

    public static String join(List list, char separator) {
        StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
