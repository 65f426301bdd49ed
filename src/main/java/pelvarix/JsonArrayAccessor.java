/*
 * Wraps a JSONArray so that elements can be read by index, including binary values stored as
 * Base64 strings.
 */
package pelvarix;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayAccessor {

    private JSONArray jsonArray;

    public JsonArrayAccessor(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public String getString(int key) throws JSONException {
        return jsonArray.getString(key);
    }

    public boolean isNull(int key) {
        return jsonArray.isNull(key);
    }

    /**
     * Decodes the Base64 string at the given index.
     */
    public byte[] getBytes(int key) throws JSONException {
        // Base64.DEFAULT accepts input with line breaks; text that is not valid Base64 makes
        // decode throw IllegalArgumentException rather than JSONException.
        return Base64.decode(jsonArray.getString(key), Base64.DEFAULT);
    }

}
