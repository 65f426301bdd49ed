package ironsource.com.facebook.ads.internal.view.b;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a view's background: a colour, rounded unless full bleed, darkened if asked.
 */
public class d {

    private final View view;
    private final int cornerRadius;
    private boolean fullBleed;
    private boolean darken;

    public d(View view, int cornerRadius) {
        this.view = view;
        this.cornerRadius = cornerRadius;
    }

    /** Full bleed: no rounded corners. */
    public d a() {
        fullBleed = true;
        return this;
    }

    /** Darkens the colour. */
    public d a(boolean darken) {
        this.darken = darken;
        return this;
    }

    /** Sets the background in the colour. */
    public void a(int color) {
        GradientDrawable background = new GradientDrawable();
        if (darken) {
            color = (color & 0xFF000000) | ((color & 0xFEFEFE) >> 1);
        }
        background.setColor(color);
        background.setCornerRadius(fullBleed ? 0 : cornerRadius);
        view.setBackground(background);
    }
}
