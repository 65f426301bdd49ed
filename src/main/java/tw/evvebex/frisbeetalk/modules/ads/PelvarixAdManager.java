/*
 * Builds, loads and displays native and interstitial ads from the Pelvarix SDK through a lazily
 * created shared instance. Each ad kind follows a create-then-load order: createNativeAd or
 * createInterstitialAd stores a new SDK object in a public field, and the matching load method
 * sends it a fresh PelvarixAdRequest. Two render methods turn a loaded native ad into a view,
 * either an in-feed card whose media view is sized to the screen width or a compact banner, and
 * register the clickable parts with the ad. The interstitial is shown only while the SDK reports
 * it ready and is released through destroyInterstitialAd.
 */
package tw.evvebex.frisbeetalk.modules.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixInterstitialAd;
import com.pelvarix.ads.PelvarixMediaView;
import com.pelvarix.ads.PelvarixNativeAd;

import java.util.Arrays;

import tw.evvebex.frisbeetalk.R;

public class PelvarixAdManager {

    // static
    private static PelvarixAdManager instance;
    public static PelvarixAdManager getInstance() {
        if (instance == null) {
            instance = new PelvarixAdManager();
        }
        return instance;
    }

    public PelvarixAdManager() {

    }

    // ===========================================================================================
    // ===========================================================================================
    // Instance method


    // ===========================================================================================
    // 原始廣告

    public PelvarixNativeAd nativeAd;
    /**
     * Each call overwrites nativeAd and does not destroy the earlier object. The third constructor
     * argument is the same "TW" value passed for interstitials.
     */
    public PelvarixAdManager createNativeAd(Activity activity, String id) {
        nativeAd = new PelvarixNativeAd(activity,
                id,
                "TW");
        return this;
    }

    public void loadNativeAd() {
        // Must follow createNativeAd, because nativeAd stays null until then.
        nativeAd.loadAd(buildAdRequest());
    }


    // ===========================================================================================
    // 插頁式廣告

    public PelvarixInterstitialAd interstitialAd;
    public PelvarixAdManager createInterstitialAd(Activity activity, String id) {
        // Overwrites interstitialAd; call destroyInterstitialAd first if an earlier ad should be
        // released.
        interstitialAd = new PelvarixInterstitialAd(
                activity,
                id,
                "TW");
        return this;
    }

    public void loadInterstitialAd() {
        // Requires createInterstitialAd to have run, including again after destroyInterstitialAd
        // has set the field back to null.
        interstitialAd.loadAd(buildAdRequest());
    }

    public void showInterstitialAd() {
        if (interstitialAd != null) {
            // Showing is skipped silently when the ad is missing or not yet loaded, so the caller
            // gets no signal that nothing appeared.
            if (isInterstitialReady()) {
                interstitialAd.show();
            }
        }
    }

    public boolean isInterstitialReady() {
        // Reads the SDK's ready flag directly, so it depends on interstitialAd having been
        // created.
        return interstitialAd.isReady();
    }

    public void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field after destroy makes the null check in showInterstitialAd skip a
            // released ad.
            interstitialAd = null;
        }
    }

    // 廣告 Request
    private PelvarixAdRequest buildAdRequest() {
        // A new request is built for every load and no options are set on it, so each load uses
        // the SDK's default request.
        PelvarixAdRequest request = new PelvarixAdRequest();
        return request;
    }

    // ===========================================================================================
    // Renders a native ad as an in-feed item with media view and star rating
    public View renderNativeInfeed(PelvarixNativeAd pelvarixNativeAd, Activity activity) {

        // Inflated without a parent, so the caller decides where the returned view is attached.
        View nativeAdLayout = View.inflate(activity, R.layout.vpon_native_infeed_item, null);

        ImageView nativeAdIcon = (ImageView) nativeAdLayout
                .findViewById(R.id.nativeAdIcon);

        TextView nativeAdTitle = (TextView) nativeAdLayout
                .findViewById(R.id.nativeAdTitle);

        TextView nativeAdBody = (TextView) nativeAdLayout
                .findViewById(R.id.nativeAdBody);

        PelvarixMediaView pelvarixMediaView = (PelvarixMediaView) nativeAdLayout
                .findViewById(R.id.native_ad_media);

        RatingBar nativeAdStarRating = (RatingBar) nativeAdLayout
                .findViewById(R.id.nativeAdStarRating);

        TextView nativeAdSocialContext = (TextView) nativeAdLayout
                .findViewById(R.id.nativeAdSocialContext);

        Button nativeAdCallToAction = (Button) nativeAdLayout
                .findViewById(R.id.nativeAdCallToAction);

        nativeAdSocialContext.setText(pelvarixNativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(pelvarixNativeAd.getAdCallToAction());
        nativeAdTitle.setText(pelvarixNativeAd.getAdTitle());
        nativeAdBody.setText(pelvarixNativeAd.getAdBody());

        PelvarixNativeAd.Rating rating = pelvarixNativeAd.getAdStarRating();
        // Without a rating the bar is removed from the layout rather than showing empty stars.
        // With one, scale sets the star count and value the fill, e.g. scale 5.0 and value 4.2
        // give five stars with 4.2 filled.
        if (rating != null) {
            nativeAdStarRating.setNumStars((int) rating.getScale());
            nativeAdStarRating.setRating((float) rating.getValue());
        } else {
            nativeAdStarRating.setVisibility(View.GONE);
        }

        // The SDK's static helper fetches the icon and puts it into the image view.
        PelvarixNativeAd.downloadAndDisplayImage(pelvarixNativeAd.getAdIcon(),
                nativeAdIcon);

        PelvarixNativeAd.Image coverImage = pelvarixNativeAd.getAdCoverImage();

        int imgWidth = coverImage.getWidth();
        int imgHeight = coverImage.getHeight();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Scale the media view to the screen width, keeping the cover image's aspect ratio
        int screenWidth = outMetrics.widthPixels;
        // Height is screenWidth / imgWidth × imgHeight, computed in double so the ratio is not
        // truncated to an integer; e.g. a 1080 px screen and a 1200×628 cover give 0.9 × 628 =
        // 565.2, stored as 565.
        int adContainerHeight = (int) (((double) screenWidth / (double) imgWidth) * imgHeight);

        // LinearLayout parameters match the media view's parent in this layout; width is the full
        // screen width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                screenWidth, adContainerHeight);
        pelvarixMediaView.setLayoutParams(lp);

        pelvarixMediaView.setNativedAd(pelvarixNativeAd);

        // Only the call-to-action button and the media view are passed as clickable views for this
        // card.
        pelvarixNativeAd.registerViewForInteraction(nativeAdLayout, Arrays.asList(new View[]{nativeAdCallToAction, pelvarixMediaView}));

        return nativeAdLayout;
    }

    // ===========================================================================================
    // Renders a native ad as a banner item
    public View renderNativeBanner(PelvarixNativeAd pelvarixNativeAd, Activity activity) {

        // The banner layout has no media view or rating, so no screen measuring is needed here.
        View nativeBannerLayout = View.inflate(activity, R.layout.mopub_native_banner_item, null);

        // Detaches the ad from any view it was registered with earlier, so the same ad can be
        // attached to this fresh layout.
        pelvarixNativeAd.unregisterView();

        ImageView nativeBannerIcon = (ImageView) nativeBannerLayout
                .findViewById(R.id.native_icon_image);

        TextView nativeBannerTitle = (TextView) nativeBannerLayout
                .findViewById(R.id.native_title);

        TextView nativeBannerBody = (TextView) nativeBannerLayout
                .findViewById(R.id.native_text);

        Button nativeBannerCallToAction = (Button) nativeBannerLayout
                .findViewById(R.id.native_cta);

        nativeBannerCallToAction.setText(pelvarixNativeAd.getAdCallToAction());
        nativeBannerTitle.setText(pelvarixNativeAd.getAdTitle());
        nativeBannerBody.setText(pelvarixNativeAd.getAdBody());

        PelvarixNativeAd.downloadAndDisplayImage(pelvarixNativeAd.getAdIcon(),
                nativeBannerIcon);

        // Registers four views one call at a time, unlike the in-feed card, which passes a list of
        // two.
        pelvarixNativeAd.registerViewForInteraction(nativeBannerIcon);
        pelvarixNativeAd.registerViewForInteraction(nativeBannerTitle);
        pelvarixNativeAd.registerViewForInteraction(nativeBannerBody);
        pelvarixNativeAd.registerViewForInteraction(nativeBannerCallToAction);


        return nativeBannerLayout;
    }
}
