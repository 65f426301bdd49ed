package ironsource.com.facebook.ads.internal.protocol;

/**
 * The ad server's answer to an ad request.
 */
public interface AdResponse {
}
