package ironsource.com.facebook.ads.internal.eventcache;

/**
 * The configuration an ad's views are made with.
 */
public interface AdConfig {
}
