/*
 * Base for one SQLite table: the constructor gets a helper from the subclass and opens the
 * readable and writable databases once. Subclasses supply the table name, saving and querying.
 */
package com.app.library.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** データベースのテーブル情報を扱います。 */
public abstract class DatabaseTable
{
    protected Context context;

    protected SQLiteDatabase readableDb;

    protected SQLiteDatabase writableDb;

    /** The same databases under the names some tables use. */
    protected SQLiteDatabase readableDatabase;

    protected SQLiteDatabase writableDatabase;

    protected SQLiteOpenHelper helper;

    public DatabaseTable(Context context)
    {
        this.context = context;
        // createHelper runs from this constructor, before any subclass constructor body, so it
        // must not rely on subclass fields.
        this.helper = createHelper(context);
        readableDatabase = readableDb = helper.getReadableDatabase();
        writableDatabase = writableDb = helper.getWritableDatabase();
    }

    abstract protected SQLiteOpenHelper createHelper(Context context);

    public abstract String getTableName();

    public abstract void save(List<?> entities);

    public abstract Cursor queryAll();

    /**
     * A null where clause removes every row, and the returned count is the number of rows deleted.
     */
    public int deleteAll(){ return writableDb.delete(getTableName(), null, null); }

    public void release(){
    }

}
