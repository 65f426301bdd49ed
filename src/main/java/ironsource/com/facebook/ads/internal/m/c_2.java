package ironsource.com.facebook.ads.internal.m;

import android.content.Context;

import ironsource.com.facebook.ads.internal.q.c.e;

import java.util.Map;

/**
 * Sends the ad's reports to its report URL.
 */
public class c_2 {

    private final Context context;

    public c_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reports an event, its parameters in the query. */
    public void a(String url, Map<String, String> parameters) {
        new e(context, parameters).execute(new String[]{url});
    }

    /** Reports an event, its parameters posted. */
    public void h(String url, Map<String, String> parameters) {
        new e(context, null, parameters).execute(new String[]{url});
    }
}
