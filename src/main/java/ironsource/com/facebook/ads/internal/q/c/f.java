package ironsource.com.facebook.ads.internal.q.c;

import ironsource.com.facebook.ads.internal.p.a.n;

/**
 * Keeps the code returned by the response's a() and treats only 200 as success.
 */
public class f {
    private int a;

    public f(n response) {
        this.a = response.a();
    }

    public boolean a() {
        return this.a == 200;
    }
}
