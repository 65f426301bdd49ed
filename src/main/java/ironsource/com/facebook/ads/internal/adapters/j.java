/*
 * Reads an ad's toolbar, full-screen toolbar and text colours once from a JSON object and keeps
 * them as ARGB ints. Each falls back to a default when it is missing or cannot be parsed.
 */
package ironsource.com.facebook.ads.internal.adapters;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * An ad's colours.
 */
public class j {

    private final int toolbarColor;
    private final int fullScreenToolbarColor;
    private final int textColor;

    public j(JSONObject colors) {
        toolbarColor = color(colors, "toolbar", Color.WHITE);
        fullScreenToolbarColor = color(colors, "toolbar_full_screen", Color.TRANSPARENT);
        textColor = color(colors, "text", Color.BLACK);
    }

    /**
     * A null object or a missing key gives the fallback. Color.parseColor accepts #RRGGBB,
     * #AARRGGBB and some colour names, e.g. "#FF0000" gives opaque red; anything else throws,
     * which also gives the fallback.
     */
    private static int color(JSONObject colors, String key, int fallback) {
        String value = colors != null ? colors.optString(key) : "";
        try {
            return value.isEmpty() ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * @param fullScreen whether the content runs under the toolbar
     * @return the toolbar's background colour
     */
    public int d(boolean fullScreen) {
        return fullScreen ? fullScreenToolbarColor : toolbarColor;
    }

    /** The text colour. */
    public int a() {
        return textColor;
    }
}
