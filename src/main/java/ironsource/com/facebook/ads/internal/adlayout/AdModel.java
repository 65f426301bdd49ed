package ironsource.com.facebook.ads.internal.adlayout;

import android.view.View;

import java.util.List;

/**
 * The native ad a template shows.
 */
public interface AdModel {

    String getTitle();

    String getSubtitle();

    String getCallToAction();

    /** The views that take the ad's clicks. */
    void registerViews(View root, List<View> clickableViews);

    /** The ad was shown. */
    void onDisplayed();
}
