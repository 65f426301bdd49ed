package ironsource.com.facebook.ads.internal.adapters;

/**
 * One ad of a bundle.
 */
public interface d {

    /** Seconds before the ad can be closed. */
    int l();
}
