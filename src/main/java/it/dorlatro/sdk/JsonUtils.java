package it.dorlatro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Funzioni statiche di accesso agli oggetti JSON su stringa
 *
 */
public class JsonUtils {

    /**
     * Parsing di un JSONObject da String
     * @return jsonObject, oppure null se la stringa non è valida
     */
    public static JSONObject parseJsonObject(String jsonObjStr) {
        // Invalid JSON is logged, not thrown, and the caller gets null.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonObjStr);
        } catch (JSONException e) {
            SdkCore.log("JsonUtils Error:JsonObject Params: " + jsonObjStr);
        }
        return jsonObj;
    }

    /**
     * Chiama il jsonObject.get(key) di un generico jsonObj già formato.
     */
    public static Object getJsonValue(JSONObject jsonObj, String key) {
        Object val = null;
        try {
            // A missing key is logged and yields null; an explicit JSON null comes back as
            // JSONObject.NULL.
            val = jsonObj.get(key);
        } catch (JSONException e) {
            SdkCore.log("JsonUtils Error:getJsonObject JsonObj: " + jsonObj.toString() +
                    " key: " + key);
        }
        return val;
    }

    /**
     * Chiama il jsonObject.put(key,value) sull'json object passato
     */
    public static JSONObject putJsonValue(JSONObject jsonObj, String key,
                                          Object value) {
        JSONObject jsonObjPut = null;
        try {
            // On success put returns the same object. On failure, e.g. a NaN number, the result is
            // null, not the unchanged object.
            jsonObjPut = jsonObj.put(key, value);
        } catch (JSONException e) {
            SdkCore.log("JsonUtils Error:putJsonObject JsonObj: " + jsonObj.toString() +
                    " value: " + value.toString());
        }
        return jsonObjPut;
    }

}
