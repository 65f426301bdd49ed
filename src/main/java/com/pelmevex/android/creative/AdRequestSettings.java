/*
 * Rewrites a request parameter value by replacing each macro key of the shared ad state with that
 * macro's value, as literal text; null comes back as null.
 */
package com.pelmevex.android.creative;

import com.pelmevex.android.state.AdStateHolder;

import java.util.Map;

/**
 * Replaces the ad state's %MACRO% names in a request parameter value.
 */
public class AdRequestSettings {

    public String substitute(String value) {
        if (value == null) {
            return null;
        }
        // Keys are matched literally rather than as regex, and non-String values are skipped, so
        // their keys stay in the text.
        for (Map.Entry<String, Object> entry : AdStateHolder.getInstance().macros.entrySet()) {
            if (entry.getValue() instanceof String) {
                value = value.replace(entry.getKey(), (String) entry.getValue());
            }
        }
        return value;
    }
}
