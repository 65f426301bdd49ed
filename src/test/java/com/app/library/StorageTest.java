/*
 * Checks a PasscodeStore round trip and the DatabaseTable and BaseDatabaseHelper pair through a
 * small notes table. NotesTable builds its helper from the static version field, writes rows
 * through writableDb and reads them through readableDb, using SQL built by SelectQuery. The
 * upgrade test closes the version 1 helper and opens version 2 on the same database name. That
 * works only if the helper's upgrade path drops the tables from getDroppableTables and runs the
 * create statements again.
 */
package com.app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.library.database.BaseDatabaseHelper;
import com.app.library.database.query.SelectQuery;
import com.app.library.database.table.DatabaseTable;
import com.app.library.util.PasscodeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The passcode store and the SQLite bases that the app's cache tables stand on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    /**
     * Opens notes_db at the given schema version; under SQLiteOpenHelper, a version higher than
     * the stored one triggers the upgrade path.
     */
    static class NotesHelper extends BaseDatabaseHelper {
        NotesHelper(Context context, int version) {
            super(context, "notes_db", null, version);
        }

        @Override
        protected List<String> getCreateStatements() {
            // IF NOT EXISTS lets the same statement run again after an upgrade without failing on
            // an existing table.
            return Arrays.asList("CREATE TABLE IF NOT EXISTS notes (title TEXT, rank INTEGER)");
        }

        @Override
        protected List<String> getDroppableTables(int oldVersion, int newVersion) {
            // Drops notes on any version change whatever the two versions are, which is what
            // empties the table in upgradeDropsAndRecreatesTheTables.
            return Arrays.asList("notes");
        }
    }

    /** Read in createHelper, which DatabaseTable's constructor calls before a subclass field is set. */
    static int version = 1;

    static class NotesTable extends DatabaseTable {
        NotesTable(Context context) {
            super(context);
        }

        @Override
        protected SQLiteOpenHelper createHelper(Context context) {
            return new NotesHelper(context, version);
        }

        @Override
        public String getTableName() {
            return "notes";
        }

        @Override
        public void save(List<?> entities) {
            for (Object entity : entities) {
                ContentValues values = new ContentValues();
                values.put("title", (String) entity);
                // rank is the entity's list index, so first, second and third get 0, 1 and 2;
                // indexOf returns the first equal element, so duplicate titles would share one
                // rank.
                values.put("rank", entities.indexOf(entity));
                writableDb.insert(getTableName(), null, values);
            }
        }

        void close() {
            helper.close();
        }

        @Override
        public Cursor queryAll() {
            // Keeps rows with rank above 0, highest first, at most 10; for the three saved titles
            // that leaves third, then second, giving a count of 2.
            String sql = new SelectQuery().addColumns("title").setTable(getTableName())
                    .addWhere("rank > 0").addOrderBy("rank DESC").setLimit(10).toSql();
            return readableDb.rawQuery(sql, null);
        }
    }

    @Test
    public void passcodeIsKeptUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PasscodeStore.hasPasscode(context));
        PasscodeStore.savePasscode(context, "1234");
        assertEquals("1234", PasscodeStore.loadPasscode(context));
        assertTrue(PasscodeStore.hasPasscode(context));
        PasscodeStore.clearPasscode(context);
        assertFalse(PasscodeStore.hasPasscode(context));
    }

    @Test
    public void tableSavesQueriesAndDeletes() {
        version = 1;
        NotesTable table = new NotesTable(RuntimeEnvironment.getApplication());
        table.save(Arrays.asList("first", "second", "third"));

        Cursor cursor = table.queryAll();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("third", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        // An _id column is present even though only title was selected.
        assertTrue(cursor.getColumnIndex("_id") >= 0);
        cursor.close();

        // deleteAll returns the number of deleted rows: all 3, including the rank 0 row the query
        // skipped.
        assertEquals(3, table.deleteAll());
    }

    @Test
    public void upgradeDropsAndRecreatesTheTables() {
        version = 1;
        NotesTable table = new NotesTable(RuntimeEnvironment.getApplication());
        table.save(Arrays.asList("a", "b"));
        // Closed so that the next table reopens the database and sees the version change.
        table.close();

        version = 2;
        NotesTable upgraded = new NotesTable(RuntimeEnvironment.getApplication());
        // Version 2 dropped and recreated notes, so the two rows saved under version 1 are gone.
        assertEquals(0, upgraded.queryAll().getCount());
    }
}
