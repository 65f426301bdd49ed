/*
 * Keeps crash events in a static map that preserves insertion order, keyed by each event's "id".
 * The map is shared by every caller in the process and is lost when the process ends. Every method
 * that touches the map is synchronized on the class, so reads, additions, retries and removals
 * never interleave.
 */
package ironsource.com.facebook.ads.internal.crashlog;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash events waiting for upload, by id, oldest first; kept for the process's life.
 */
public class CrashLogger {

    private static final Map<String, JSONObject> EVENTS = new LinkedHashMap<>();

    public static synchronized JSONArray getEvents(Context context, int limit) {
        JSONArray events = new JSONArray();
        for (JSONObject event : EVENTS.values()) {
            // A limit of 0 or less returns every event; with a limit of 2 and five events, the two
            // oldest come back.
            if (limit > 0 && events.length() >= limit) {
                break;
            }
            events.put(event);
        }
        return events;
    }

    public static JSONArray getEvents(Context context) {
        return getEvents(context, 0);
    }

    /** Keeps an event, by its "id". */
    public static synchronized void addEvent(JSONObject event) {
        // An event whose id is already present replaces the old one but keeps its place in the
        // order; events lacking an id all share one key.
        EVENTS.put(event.optString("id"), event);
    }

    public static synchronized boolean hasEvent(String id) {
        return EVENTS.containsKey(id);
    }

    public static synchronized void removeEvent(String id) {
        EVENTS.remove(id);
    }

    /**
     * Counts one more attempt for the event.
     */
    public static synchronized void retryEvent(String id) {
        JSONObject event = EVENTS.get(id);
        if (event != null) {
            try {
                // Stored as a string; optInt still reads it back as a number, so the value goes
                // "1" when absent, then "2".
                event.put("attempt", String.valueOf(event.optInt("attempt") + 1));
            } catch (JSONException e) {
                // "attempt" is a valid key.
            }
        }
    }

    public static synchronized void clearEvents(Context context) {
        EVENTS.clear();
    }

    public static synchronized int getEventCount(Context context) {
        return EVENTS.size();
    }
}
