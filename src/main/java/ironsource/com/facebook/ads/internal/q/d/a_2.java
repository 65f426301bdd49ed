package ironsource.com.facebook.ads.internal.q.d;

import android.content.Context;

import ironsource.com.facebook.ads.internal.f.e;
import ironsource.com.facebook.ads.internal.i.c_2;

/**
 * Passes an exception and its context to e.a, together with b() from a new c_2 built with false.
 */
public class a_2 {
    public static void a(Exception exception, Context context) {
        e.a(exception, context, new c_2(context, false).b());
    }
}
