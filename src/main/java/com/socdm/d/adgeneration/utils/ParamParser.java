package com.socdm.d.adgeneration.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the mediation parameters and the ad servers' replies into JSON.
 */
public class ParamParser {

    /**
     * Parses a JSON object; null, empty or malformed text gives an empty object.
     */
    public static JSONObject parseJson(String text) {
        if (text == null || text.length() == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Builds a JSON object from a map whose values may be maps and lists in turn.
     */
    public static JSONObject mapToJson(Map map) {
        JSONObject json = new JSONObject();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            try {
                json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                LogUtils.w(e.getMessage());
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            return mapToJson((Map) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
