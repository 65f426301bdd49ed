package ironsource.com.facebook.ads.internal.adlayout;

/**
 * A native ad's texts.
 */
public interface e {

    /** The title. */
    CharSequence q();
}
