package com.pelmevex.android.creative;

import java.util.Locale;

/**
 * Request settings whose values are written in one fixed locale.
 */
public class ValueFormatter extends AdRequestSettings {

    private final Locale locale;

    public ValueFormatter(Locale locale) {
        this.locale = locale;
    }
}
