/*
 * Collects request parameters in insertion order and renders them as a form-encoded string for
 * a_2's GET query and POST body.
 */
package ironsource.com.facebook.ads.internal.p.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters.
 */
public class p {

    /**
     * Keys keep the order in which they were first added, and adding a key again replaces its
     * value in place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public p() {
    }

    public void a(Map<String, String> parameters) {
        values.putAll(parameters);
    }

    /** The parameters form-encoded. */
    String b() {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                // Both key and value are URL-encoded, and a null value becomes the text "null".
                // For example, key "a b" with value "x&y" gives a+b=x%26y.
                text.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there.
        }
        return text.toString();
    }
}
