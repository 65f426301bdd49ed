/*
 * Background task that sends one request to a URL and reports the outcome to an optional listener.
 * Empty URLs and the placeholder values in the static set are rejected. Other URLs get an "analog"
 * parameter and then each extra parameter appended. Without post parameters the client's a call is
 * used; otherwise its b call is used with those parameters. Up to two attempts are made, and only
 * a 200 status yields an f result, else null. onPostExecute hands the result to the listener, and
 * onCancelled calls its no-argument method.
 */
package ironsource.com.facebook.ads.internal.q.c;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import ironsource.com.facebook.ads.internal.p.a.n;
import ironsource.com.facebook.ads.internal.p.a.p;
import ironsource.com.facebook.ads.internal.q.a.j;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class e extends AsyncTask {
    private static final Set<String> b = new HashSet<>();
    private static final String a = e.class.getSimpleName();
    static {
        b.add("#");
        b.add("null");
    }
    private Context c;
    private Map<String, String> d_3;
    private a_2 g;
    private Map<String, String> e;
    private n f;

    public interface a_2 {
        void a();

        void a(f result);
    }

    public e(Context context) {
        this(context, null, null);
    }

    public e(Context context, Map<String, String> extraParams) {
        this(context, extraParams, null);
    }

    public e(Context context, Map<String, String> extraParams, Map<String, String> postParams) {
        this.c = context;
        // Both maps are copied, so later changes to the caller's maps do not reach the task.
        this.d_3 = extraParams != null ? new HashMap<>(extraParams) : null;
        this.e = postParams != null ? new HashMap<>(postParams) : null;
    }

    private String a(String uri, String key, String value) {
        // A pair with an empty key or value is dropped, leaving the URL unchanged.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return uri;
        }
        return uri + (uri.contains("?") ? "&" : "?") + key + "=" + URLEncoder.encode(value);
    }

    private boolean a(String url) {
        ironsource.com.facebook.ads.internal.p.a.a_2 httpClient = d.a(this.c);
        try {
            if (this.e == null || this.e.size() == 0) {
                this.f = httpClient.a(url, (p) null);
            } else {
                p requestParams = new p();
                requestParams.a(this.e);
                this.f = httpClient.b(url, requestParams);
            }
            // The response is kept in a field so the caller can build the f result from it.
            return this.f != null && this.f.a() == 200;
        } catch (Exception e) {
            Log.e(a, "Error opening url: " + url, e);
        }
        return false;
    }

    private String b(String uri) {
        try {
            // If computing the analog value throws, the URL goes out without that parameter.
            return a(uri, "analog", j.a(ironsource.com.facebook.ads.internal.g.a_2.a()));
        } catch (Exception e) {
            return uri;
        }
    }

    protected f a(String... strings) {
        String uri = strings[0];
        // A null return reaches the listener as a null result.
        if (TextUtils.isEmpty(uri) || b.contains(uri)) {
            return null;
        }
        uri = b(uri);
        // Extra parameters are appended after the analog parameter, in the map's iteration order.
        if (!(this.d_3 == null || this.d_3.isEmpty())) {
            for (Map.Entry<String, String> entry : this.d_3.entrySet()) {
                uri = a(uri, entry.getKey(), entry.getValue());
            }
        }
        // Up to two attempts.
        int i = 1;
        while (i <= 2) {
            if (a(uri)) {
                return new f(this.f);
            }
            i++;
        }
        return null;
    }

    public void a(a_2 listener) {
        this.g = listener;
    }

    protected void a(f result) {
        if (this.g != null) {
            this.g.a(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return a((String[]) params);
    }

    @Override
    protected void onCancelled() {
        if (this.g != null) {
            this.g.a();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        a((f) result);
    }
}
