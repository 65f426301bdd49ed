package ironsource.com.facebook.ads.internal.adlayout;

import android.graphics.Typeface;

/**
 * A native ad's text style.
 */
public interface h {

    Typeface a();

    /** Title colour. */
    int c();

    /** Body colour. */
    int d();

    /** Title size. */
    float h();

    /** Body size. */
    float i();
}
