/*
 * Opens a SQLite database holding tokens and the events that refer to them by token_id, with
 * queries and deletions over both tables. The query methods return open cursors that the caller
 * must close. Writes run at once on the writable database.
 */
package ironsource.com.facebook.ads.internal.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's event cache: a tokens table (token_id, token) and an events table whose columns are
 * {@link EventColumns}.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "ironsource_facebook_ads_events.db";

    public DatabaseHelper(Context context) {
        // Schema version 1 with the default cursor factory; onCreate runs only when the database
        // file does not yet exist.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tokens (token_id TEXT PRIMARY KEY, token TEXT)");
        // attempt starts at 0 and grows only through retryEvent; time orders every event query.
        db.execSQL("CREATE TABLE events (event_id TEXT PRIMARY KEY, token_id TEXT, type TEXT, time REAL,"
                + " session_time REAL, session_id TEXT, data TEXT, attempt INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryEventCount() {
        return getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
    }

    /**
     * Token rows joined with their events, oldest first: token_id, token, then the event columns.
     */
    public Cursor queryTokensWithEvents(int limit) {
        // The inner join drops events whose token_id has no token row; the event's own token_id
        // column appears again among events.*.
        return getReadableDatabase().rawQuery("SELECT tokens.token_id, tokens.token, events.* FROM events"
                + " JOIN tokens ON events.token_id = tokens.token_id ORDER BY events.time LIMIT ?",
                new String[]{String.valueOf(limit)});
    }

    public Cursor queryTokens() {
        return getReadableDatabase().rawQuery("SELECT token_id, token FROM tokens", null);
    }

    public Cursor queryEvents() {
        return getReadableDatabase().rawQuery("SELECT * FROM events ORDER BY time", null);
    }

    public void deleteEvent(String id) {
        getWritableDatabase().delete("events", "event_id = ?", new String[]{id});
    }

    /**
     * Counts one more attempt for the event.
     *
     * @return whether the event is in this table
     */
    public boolean retryEvent(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("UPDATE events SET attempt = attempt + 1 WHERE event_id = ?", new Object[]{id});
        // changes() reports the rows changed by this connection's last statement, here the UPDATE:
        // 1 when the id exists, 0 otherwise.
        Cursor cursor = db.rawQuery("SELECT changes()", null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void clearEvents() {
        // Deletes every event but leaves the tokens.
        getWritableDatabase().delete("events", null, null);
    }

    public void clearTokens() {
        getWritableDatabase().delete("tokens", null, null);
    }
}
