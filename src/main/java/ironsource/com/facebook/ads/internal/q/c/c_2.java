/*
 * Checked exception whose fixed message says Google Play is not installed.
 */
package ironsource.com.facebook.ads.internal.q.c;

public class c_2 extends Exception {
    public c_2() {
        super("Google Play is not installed");
    }
}
