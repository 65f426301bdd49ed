package ironsource.com.facebook.ads.internal.q.c;

import android.content.Context;

import ironsource.com.facebook.ads.internal.p.a.a_2;

/**
 * Hands out the SDK's HTTP client.
 */
public class d {

    public static a_2 a(Context context) {
        return new a_2();
    }
}
