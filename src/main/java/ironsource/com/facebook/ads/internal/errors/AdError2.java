package ironsource.com.facebook.ads.internal.errors;

/**
 * An ad error, as AdContainer's listener receives it.
 */
public class AdError2 {
}
