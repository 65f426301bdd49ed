package com.millennialmedia.internal.utils;

/**
 * String helpers of the Millennial Media SDK.
 */
public class Utils
{
    /**
     * @param value a string, or {@code null}
     * @return the trimmed string, or {@code null} when it is {@code null} or blank
     */
    public static String trimStringNotEmpty(String value)
    {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();

        return trimmed.isEmpty() ? null : trimmed;
    }
}
