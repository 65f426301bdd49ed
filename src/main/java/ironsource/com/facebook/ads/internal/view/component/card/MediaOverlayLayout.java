/*
 * Stacks an ad's media and its overlays inside a card container: the media view, an optional icon
 * at its top right, and a bottom panel holding the progress bar and, in gradient mode, the text.
 * Without the gradient, the text goes into this layout below the container instead. arrange must
 * be called once after construction to add the children. setMediaHeight belongs after it, because
 * arrange's addView sets the media's layout params again.
 */
package ironsource.com.facebook.ads.internal.view.component.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.component.CardContainer;
import ironsource.com.facebook.ads.internal.view.component.TitleSubtitleView;

final class MediaOverlayLayout extends RelativeLayout {
    private final View mediaView;
    private final CardContainer container;

    public MediaOverlayLayout(Context context, View mediaView) {
        super(context);
        this.mediaView = mediaView;
        this.container = new CardContainer(context);
        DensityHolder.applyDefaults(this.container);
    }

    public void setMediaHeight(int height) {
        // Replaces the media's layout params with full width and a fixed pixel height. Calling
        // this before arrange would be undone by arrange.
        this.mediaView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void arrange(View progressBar, View adIcon, TitleSubtitleView textContainer, boolean overlayGradient) {
        // The media goes in first, so the icon and the labels added after it draw over it.
        this.container.addView(this.mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (adIcon != null) {
            LayoutParams iconParams = new LayoutParams(BaseAdCardView.iconSize, BaseAdCardView.iconSize);
            iconParams.addRule(RelativeLayout.ALIGN_TOP, this.mediaView.getId());
            iconParams.addRule(RelativeLayout.ALIGN_RIGHT, this.mediaView.getId());
            iconParams.setMargins(BaseAdCardView.margin, BaseAdCardView.margin, BaseAdCardView.margin, BaseAdCardView.margin);
            this.container.addView(adIcon, iconParams);
        }
        LinearLayout labels = new LinearLayout(getContext());
        labels.setOrientation(LinearLayout.VERTICAL);
        LayoutParams labelsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The labels panel hugs the bottom edge of the media.
        labelsParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.mediaView.getId());
        if (textContainer != null) {
            // With the gradient, the text sits over the media, left-aligned. Without it, the text
            // goes below the container on this layout, centred.
            if (overlayGradient) {
                // Gradient mode puts left-aligned text inside the panel with half margins (24 px
                // at margin 48), and the panel gets the gradient background.
                LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textContainer.setAlignment(Gravity.LEFT);
                textContainerParams.setMargins(BaseAdCardView.margin / 2, BaseAdCardView.margin / 2, BaseAdCardView.margin / 2, BaseAdCardView.margin / 2);
                labels.addView(textContainer, textContainerParams);
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-1778384896, 0});
                gradientDrawable.setCornerRadius(0.0f);
                gradientDrawable.setGradientType(0);
                DensityHolder.applyBackground(labels, gradientDrawable);
            } else {
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowParams.addRule(RelativeLayout.BELOW, this.container.getId());
                // Below mode leaves a full margin gap between the card container and the text.
                rowParams.setMargins(0, BaseAdCardView.margin, 0, 0);
                textContainer.setAlignment(Gravity.CENTER);
                addView(textContainer, rowParams);
            }
        }
        if (progressBar != null) {
            // The progress bar is added after any text, so it sits at the bottom of the vertical
            // panel.
            labels.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The labels panel is added even when it holds neither text nor a bar.
        this.container.addView(labels, labelsParams);
        addView(this.container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
