package ironsource.com.facebook.ads.internal.eventcache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads cached events; the store behind it is its {@link Delegate}.
 */
public class EventSender {

    /**
     * The event store the sender reads its payload from and applies the server's results to.
     */
    public interface Delegate {
        JSONObject getEventsPayload();

        boolean handleResponse(JSONArray results);

        void clearEvents();

        void removeEvents(JSONArray results);

        boolean isOverEventLimit();
    }
}
