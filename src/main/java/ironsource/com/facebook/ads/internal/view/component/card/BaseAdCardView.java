/*
 * Shared base for the ad cards. The constructor creates the CTA button and the title and subtitle
 * block, and subclass hooks choose whether the CTA shows an arrow and whether the subtitle gets
 * the full gap. Subclasses then place both views through the package-private getters, and bind
 * pushes the ad's texts into both.
 */
package ironsource.com.facebook.ads.internal.view.component.card;

import android.content.Context;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.adapters.AdAdapter;
import ironsource.com.facebook.ads.internal.eventcache.AdConfig;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.AdContainer;
import ironsource.com.facebook.ads.internal.view.component.CtaButton;
import ironsource.com.facebook.ads.internal.view.component.TitleSubtitleView;

import java.util.HashMap;

public abstract class BaseAdCardView extends RelativeLayout {
    /**
     * Pixel sizes from DensityHolder.density: density 3 gives margin 48 and iconSize 84.
     */
    static final int iconSize;
    static final int margin;
    private final CtaButton ctaButton;
    private final TitleSubtitleView textContainer;

    public abstract boolean isCtaOverlay();

    static {
        margin = (int) (16.0f * DensityHolder.density);
        iconSize = (int) (28.0f * DensityHolder.density);
    }

    protected boolean showsCtaArrow() {
        return true;
    }

    protected boolean hasTopMargin() {
        return true;
    }

    /**
     * The overridable hooks are called here, before the subclass constructor runs, so overrides
     * must return constants and not rely on subclass fields.
     */
    BaseAdCardView(Context context, AdConfig adConfig, AdContainer.Listener adListener, AdAdapter adapter, boolean useDarkText) {
        super(context);
        this.ctaButton = new CtaButton(context, true, showsCtaArrow(), "ironsource.com.facebook.ads.interstitial.clicked", adapter, adConfig, adListener);
        DensityHolder.applyDefaults(this.ctaButton);
        this.textContainer = new TitleSubtitleView(getContext(), adapter, useDarkText, true, hasTopMargin());
        DensityHolder.applyDefaults(this.textContainer);
    }

    public void bind(String title, String subtitle, String ctaText, String socialContext, String ctaUrl, double aspectRatio) {
        // Text is never laid out full width here. The CTA flag is on only for non-overlay cards
        // with a ratio strictly between 0 and 1, which raises the title or subtitle line limit by
        // one.
        this.textContainer.setContent(title, subtitle, false, !isCtaOverlay() && aspectRatio > 0.0d && aspectRatio < 1.0d);
        this.ctaButton.setCta(ctaText, socialContext, ctaUrl, new HashMap());
    }

    CtaButton getCtaButton() {
        return this.ctaButton;
    }

    TitleSubtitleView getTextContainer() {
        return this.textContainer;
    }
}
