/*
 * Lays out the overlay card: the media fills the whole view, and a bottom-aligned gradient panel
 * over it holds the text block, the CTA button and, if given, the progress bar beneath them. The
 * horizontal flag switches the panel between text beside the CTA and text above a full-width CTA.
 * An optional icon sits at the top right, pushed down by offset. The text is always built with its
 * dark-text flag set.
 */
package ironsource.com.facebook.ads.internal.view.component.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.adapters.AdAdapter;
import ironsource.com.facebook.ads.internal.eventcache.AdConfig;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.AdContainer;

public class BottomOverlayAdView extends BaseAdCardView {
    public BottomOverlayAdView(Context context, AdConfig adConfig, AdContainer.Listener adListener, View mediaView, View progressBar, View icon, int offset, AdAdapter adapter, boolean isHorizontal) {
        super(context, adConfig, adListener, adapter, true);
        RelativeLayout gradient = new RelativeLayout(context);
        LayoutParams gradientParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gradientParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The gradient runs from the first colour at the bottom to transparent (0) at the top.
        int[] colors = new int[]{-1778384896, 0};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        gradientDrawable.setCornerRadius(0.0f);
        gradientDrawable.setGradientType(0);
        DensityHolder.applyBackground(gradient, gradientDrawable);
        LinearLayout container = new LinearLayout(context);
        // Horizontal puts the text and CTA in one row; otherwise the CTA sits under the text.
        container.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        container.setGravity(Gravity.BOTTOM);
        DensityHolder.applyDefaults(container);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // When a progress bar follows, the bottom margin is halved, for example from 48 px to 24
        // px, to leave room for the bar under the row.
        containerParams.setMargins(margin, 0, margin, progressBar == null ? margin : margin / 2);
        LinearLayout.LayoutParams ctaButtonParams = new LinearLayout.LayoutParams(isHorizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ctaButtonParams.setMargins(isHorizontal ? margin : 0, isHorizontal ? 0 : margin, 0, 0);
        // Horizontal: zero width with weight 1 makes the text take whatever width the wrap-content
        // CTA leaves. Vertical: text and CTA both span the row.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(isHorizontal ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, 0);
        textParams.weight = 1.0f;
        container.addView(getTextContainer(), textParams);
        container.addView(getCtaButton(), ctaButtonParams);
        gradient.addView(container, containerParams);
        if (progressBar != null) {
            LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            progressParams.setMargins(0, 0, 0, 0);
            progressParams.addRule(RelativeLayout.BELOW, container.getId());
            gradient.addView(progressBar, progressParams);
        }
        // The media is added before the gradient, so the gradient is drawn on top of it.
        addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(gradient, gradientParams);
        if (icon != null) {
            // The icon is a square of iconSize anchored to the top right corner.
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The offset pushes the icon down by that many extra pixels.
            iconParams.setMargins(margin, margin + offset, margin, margin);
            addView(icon, iconParams);
        }
    }

    @Override
    public boolean isCtaOverlay() {
        // Always true, which stops BaseAdCardView.bind from raising line limits for a CTA.
        return true;
    }
}
