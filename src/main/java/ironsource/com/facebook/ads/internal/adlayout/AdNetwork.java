/*
 * Lists four ad network identifiers as plain enum constants with no data.
 */
package ironsource.com.facebook.ads.internal.adlayout;

public enum AdNetwork {
	AN, ADMOB, FLURRY, INMOBI
}
