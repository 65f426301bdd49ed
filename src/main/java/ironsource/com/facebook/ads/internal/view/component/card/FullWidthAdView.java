/*
 * Lays out the full width card: a CTA button pinned to the bottom and, above it, a content frame
 * holding a MediaOverlayLayout with the media, icon, progress bar and text. The constructor
 * arranges this once, and bind then sizes the media from the aspect ratio. Its hooks drop the CTA
 * arrow and halve the text gap.
 */
package ironsource.com.facebook.ads.internal.view.component.card;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import ironsource.com.facebook.ads.internal.adapters.AdAdapter;
import ironsource.com.facebook.ads.internal.eventcache.AdConfig;
import ironsource.com.facebook.ads.internal.view.AdContainer;

public class FullWidthAdView extends BaseAdCardView {
    private static final int screenWidth;
    private final MediaOverlayLayout mediaLayout;

    static {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean isCtaOverlay() {
        return false;
    }

    @Override
    protected boolean hasTopMargin() {
        // False gives the subtitle half the top gap in TitleSubtitleView.
        return false;
    }

    @Override
    protected boolean showsCtaArrow() {
        return false;
    }

    public FullWidthAdView(Context context, AdConfig adConfig, AdContainer.Listener adListener, View mediaView, View progressBar, View adIcon, boolean useDarkText, AdAdapter adapter) {
        super(context, adConfig, adListener, adapter, useDarkText);
        this.mediaLayout = new MediaOverlayLayout(context, mediaView);
        // The dark-text flag also decides whether the text is overlaid on the media with a
        // gradient or placed below it.
        this.mediaLayout.arrange(progressBar, adIcon, getTextContainer(), useDarkText);
        LayoutParams ctaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ctaParams.addRule(ALIGN_PARENT_BOTTOM);
        ctaParams.setMargins(margin, margin, margin, margin);
        getCtaButton().setLayoutParams(ctaParams);
        FrameLayout contentContainer = new FrameLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content fills the space above the CTA, which is pinned to the bottom with margins
        // all round.
        contentParams.addRule(ABOVE, getCtaButton().getId());
        contentContainer.setLayoutParams(contentParams);
        FrameLayout.LayoutParams mediaContainerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaContainerParams.gravity = 17;
        mediaContainerParams.setMargins(margin, 0, margin, 0);
        contentContainer.addView(this.mediaLayout, mediaContainerParams);
        addView(contentContainer);
        addView(getCtaButton());
    }

    @Override
    public void bind(String title, String subtitle, String ctaText, String socialContext, String ctaUrl, double aspectRatio) {
        super.bind(title, subtitle, ctaText, socialContext, ctaUrl, aspectRatio);
        // Non-positive ratios leave the media height set by arrange as it is. For example, screen
        // 1080, margin 48 and ratio 0.5 give (1080-96)*0.5=492 px.
        if (aspectRatio > 0.0d) {
            this.mediaLayout.setMediaHeight((int) (((double) (screenWidth - (margin * 2))) * aspectRatio));
        }
    }
}
