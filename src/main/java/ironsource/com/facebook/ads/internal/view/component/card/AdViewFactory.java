/*
 * Chooses and builds the card for an ad. It picks an adapter from the layout code, decides between
 * a bottom overlay card and a full width card, and tints an optional progress bar before building.
 * The overlay decision compares the media height a full width card would need, from the ad's
 * aspect ratio and the screen width, with the screen height left after the CTA, the margins and a
 * reserved amount. The screen size is read once in the static block.
 */
package ironsource.com.facebook.ads.internal.view.component.card;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;
import android.view.View;

import ironsource.com.facebook.ads.internal.adapters.AdAdapter;
import ironsource.com.facebook.ads.internal.eventcache.AdConfig;
import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.AdContainer;
import ironsource.com.facebook.ads.internal.view.component.CtaButton;
import ironsource.com.facebook.ads.internal.view.controls.VideoProgressBar;

public class AdViewFactory {
    private static final int screenHeight;
    private static final int screenWidth;

    static {
        screenWidth = DensityHolder.displayMetrics.widthPixels;
        screenHeight = DensityHolder.displayMetrics.heightPixels;
    }

    private static int remainingHeight(int heightAvailable) {
        // Subtracts the reserved height and the space around the CTA button. For example,
        // screenHeight 1920, heightAvailable 200, CTA padding 20, toPx(16) 48 and margin 48 leave
        // 1920-200-(40+48+96)=1536.
        return screenHeight - heightAvailable - (((CtaButton.padding * 2) + DensityHolder.toPx(16)) + (FullWidthAdView.margin * 2));
    }

    public static BaseAdCardView create(Context context, AdConfig adConfig, AdContainer.Listener adListener, View mediaView, AdAdapter darkAdapter, AdAdapter lightAdapter, int pivot, int adLayout, int width, int height) {
        // Same as createWithProgress with no progress bar and no icon.
        return createWithProgress(context, adConfig, adListener, mediaView, darkAdapter, lightAdapter, pivot, adLayout, width, height, null, null);
    }

    public static BaseAdCardView createWithProgress(Context context, AdConfig adConfig, AdContainer.Listener adListener, View mediaView, AdAdapter darkAdapter, AdAdapter lightAdapter, int pivot, int adLayout, int width, int height, VideoProgressBar progressBar, View adIcon) {
        // Layout 1 uses darkAdapter; any other value uses lightAdapter.
        AdAdapter adapter = adLayout == 1 ? darkAdapter : lightAdapter;
        boolean overlay = useOverlay(adLayout, width, height, pivot);
        if (progressBar != null) {
            // Alpha 128 of 255 makes the bar about half transparent over the button colour for the
            // chosen style.
            progressBar.setProgressBarColor(ColorUtils.setAlphaComponent(adapter.getButtonColor(overlay), 128));
        }
        if (overlay) {
            // Layout 2 is passed on as the horizontal flag, so only that forced-overlay case puts
            // the text and the CTA in one row.
            return new BottomOverlayAdView(context, adConfig, adListener, mediaView, progressBar, adIcon, pivot, adapter, adLayout == 2);
        }
        // The tall-ratio result is handed to FullWidthAdView as its dark-text flag.
        return new FullWidthAdView(context, adConfig, adListener, mediaView, progressBar, adIcon, isTallRatio(width, height), adapter);
    }

    private static boolean isTallRatio(int adWidth, int adHeight) {
        // A width under 0.9 of the height counts as tall. A non-positive height gives -1, so it
        // also counts as tall.
        return aspectRatio(adWidth, adHeight) < 0.9;
    }

    private static boolean exceedsHeight(int adWidth, int adHeight, int heightAvailable) {
        return remainingHeight(heightAvailable) < computeMaxHeight(adWidth, adHeight);
    }

    private static boolean useOverlay(int adLayout, int adWidth, int adHeight, int heightAvailable) {
        return adLayout == 2 || exceedsHeight(adWidth, adHeight, heightAvailable);
    }

    private static int computeMaxHeight(int adWidth, int adHeight) {
        // Height the media needs at full width minus the side margins. For example, 1080 px wide,
        // margin 48 and a 16:9 ad give 984/1.78 ≈ 553. A non-positive height yields a negative
        // result, so exceedsHeight then holds only if remainingHeight is lower still.
        return (int) (((float) (screenWidth - (FullWidthAdView.margin * 2))) / aspectRatio(adWidth, adHeight));
    }

    private static float aspectRatio(int width, int height) {
        if (height > 0) {
            return ((float) width) / ((float) height);
        }
        return -1.0f;
    }
}
