/*
 * Gives timeline caches a table base whose SQLite helper is the app's ChatDatabaseHelper, so they
 * live in the same database as the chat data.
 */
package tw.evvebex.frisbeetalk.modules.comments.cache;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.library.database.table.DatabaseTable;

import tw.evvebex.frisbeetalk.modules.localdb.ChatDatabaseHelper;

public abstract class TimelineDatabase extends DatabaseTable {

    public TimelineDatabase(Context context) {
        super(context);
    }

    /**
     * Called by the DatabaseTable base class to obtain the helper that opens the database.
     */
    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new ChatDatabaseHelper(context);
    }

}
