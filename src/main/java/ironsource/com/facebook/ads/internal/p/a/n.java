package ironsource.com.facebook.ads.internal.p.a;

/**
 * An HTTP response.
 */
public class n {

    private final int status;

    n(int status) {
        this.status = status;
    }

    /** The status code. */
    public int a() {
        return status;
    }
}
