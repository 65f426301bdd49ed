/*
 * Enumerates the kinds of full-screen ad activity, from web-view and native interstitials to
 * rewarded video and a browser.
 */
package ironsource.com.facebook.ads.internal.settings;

public class AdActivityTypes {
    public enum Type {
        INTERSTITIAL_WEB_VIEW,
        INTERSTITIAL_NATIVE_VIDEO,
        INTERSTITIAL_NATIVE_IMAGE,
        INTERSTITIAL_NATIVE_CAROUSEL,
        FULL_SCREEN_VIDEO,
        REWARDED_VIDEO,
        BROWSER;

    }
}
