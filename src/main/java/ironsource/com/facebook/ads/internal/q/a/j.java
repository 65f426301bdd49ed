package ironsource.com.facebook.ads.internal.q.a;

import org.json.JSONObject;

import java.util.Map;

/**
 * Map to text.
 */
public class j {

    /** The map as a JSON object's text. */
    public static String a(Map<String, String> values) {
        return new JSONObject(values).toString();
    }
}
