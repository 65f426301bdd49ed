/*
 * Base SQLiteOpenHelper whose subclasses supply the schema as a list of SQL statements and, for
 * each version change, the tables to drop. On upgrade it drops those tables and reruns every
 * create statement, so data in dropped tables is lost.
 */
package com.app.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

abstract public class BaseDatabaseHelper extends SQLiteOpenHelper {
	
	public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.d("SQLHelper", "onCreate()");
		List<String> statements = getCreateStatements();
		// Statements run one by one in list order.
		for (String sql : statements) {
			database.execSQL(sql);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		dropTables(database, oldVersion, newVersion);
		// Tables not listed as droppable still exist here, so their create statements must
		// tolerate that, for example with IF NOT EXISTS, or execSQL throws.
		onCreate(database);
	}
	
	protected void dropTables(SQLiteDatabase database, int oldVersion, int newVersion) {
		List<String> droppableTables = getDroppableTables(oldVersion, newVersion);
		for (String table : droppableTables) {
			// Backticks quote the table name, and IF EXISTS lets listed tables that were never
			// created pass without error.
			String sql = String.format("DROP TABLE IF EXISTS `%s`", table);
			database.execSQL(sql);
		}
	}
	
	abstract protected List<String> getCreateStatements();
	
	abstract protected List<String> getDroppableTables(int oldVersion, int newVersion);
}
