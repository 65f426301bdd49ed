/*
 * Holds the SDK build string as one compile-time constant that other code can read.
 */
package ironsource.com.facebook.ads.internal.settings;

public class AdSdkVersion {
    public static final String BUILD = "4.28.1";
}
