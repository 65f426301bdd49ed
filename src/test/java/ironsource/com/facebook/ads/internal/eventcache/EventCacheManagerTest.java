/*
 * Runs EventCacheManager on a real DatabaseHelper database in the Robolectric application, reached
 * only through the EventSender.Delegate type. setUp writes one token and three events, stored out
 * of time order and with attempt counts 0, 0 and 2. One test checks the payload: tokens keyed by
 * id, events sorted by time, times written with three decimals, the data text parsed as JSON, and
 * a cap taken from the event_limit preference. The other checks how response codes raise attempt
 * counts or delete rows, and what handleResponse returns.
 */
package ironsource.com.facebook.ads.internal.eventcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ironsource.com.facebook.ads.internal.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** EventCacheManager, as EventSender's delegate, builds the upload payload and applies results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCacheManagerTest {

    private Context context;
    private DatabaseHelper database;
    private EventSender.Delegate delegate;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        database = new DatabaseHelper(context);
        SQLiteDatabase db = database.getWritableDatabase();
        // Values are positional, so they follow the column order DatabaseHelper creates; in events
        // the third comes back as type, the fourth as time, the seventh as data and the last as
        // attempt.
        db.execSQL("INSERT INTO tokens VALUES (?, ?)", new Object[]{"t1", "token-one"});
        // e2 is inserted before e1, so the payload order has to come from the time value and not
        // from insertion order.
        db.execSQL("INSERT INTO events VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"e2", "t1", "click", 20.5, 2.0, "s1", null, 0});
        db.execSQL("INSERT INTO events VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"e1", "t1", "impression", 10.25, 1.0, "s1", "{\"k\":\"v\"}", 0});
        db.execSQL("INSERT INTO events VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"e3", "t1", "video", 30.0, 3.0, "s1", null, 2});
        delegate = new EventCacheManager(context, database);
    }

    @Test
    public void payloadHoldsTokensAndEventsByTime() throws Exception {
        JSONObject payload = delegate.getEventsPayload();

        assertEquals("token-one", payload.getJSONObject("tokens").getString("t1"));
        JSONArray events = payload.getJSONArray("events");
        assertEquals(3, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("e1", first.getString("id"));
        assertEquals("impression", first.getString("type"));
        // 10.25 comes back as the string 10.250, with three decimals.
        assertEquals("10.250", first.getString("time"));
        // The stored text {"k":"v"} is parsed into a nested object, not passed on as a string.
        assertEquals("v", first.getJSONObject("data").getString("k"));
        assertEquals("e2", events.getJSONObject(1).getString("id"));

        // With an event limit the payload is capped to the oldest events.
        context.getSharedPreferences("ironsource.com.facebook.ads.settings", Context.MODE_PRIVATE)
                .edit().putInt("event_limit", 2).commit();
        // commit writes synchronously, so the limit of 2 holds for this call; three stored events
        // against a limit of 2 leave two in the payload and isOverEventLimit true.
        assertEquals(2, delegate.getEventsPayload().getJSONArray("events").length());
        assertTrue(delegate.isOverEventLimit());
    }

    @Test
    public void responseCodesRetryOrDelete() throws Exception {
        JSONArray results = new JSONArray()
                .put(new JSONObject().put("id", "e1").put("code", 1))
                .put(new JSONObject().put("id", "e2").put("code", 1500))
                .put(new JSONObject().put("id", "e3").put("code", 2500));

        // Traced: e1 with code 1 goes from attempt 0 to 1, e2 with 1500 is deleted, e3 with 2500
        // goes from 2 to 3; with a deletion in the batch the call returns false.
        assertFalse(delegate.handleResponse(results));

        assertEquals("1", attempt("e1"));
        assertEquals(null, attempt("e2"));
        assertEquals("3", attempt("e3"));

        // Only retries: nothing was deleted.
        assertTrue(delegate.handleResponse(new JSONArray().put(new JSONObject().put("id", "e1").put("code", 2000))));
        // A second retry moves e1 from 1 to 2, so each retry adds one to the attempt count.
        assertEquals("2", attempt("e1"));

        // Deletes by id alone; these entries carry no code.
        delegate.removeEvents(new JSONArray().put(new JSONObject().put("id", "e1")));
        assertEquals(null, attempt("e1"));
    }

    /**
     * Returns the attempt column as a string, or null when no row has the id, which is how a
     * deleted event shows.
     */
    private String attempt(String id) {
        Cursor cursor = database.getReadableDatabase()
                .rawQuery("SELECT attempt FROM events WHERE event_id = ?", new String[]{id});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
