/*
 * Wraps the grouped_area_labels table. isEmpty reports whether any rows exist, while save does
 * nothing and queryAll returns null.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.Context;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class GroupedAreaLabelsTable extends TimelineDatabase {
    /**
     * Static, so every instance shares the one map; LinkedHashMap keeps entries in insertion
     * order.
     */
    protected static final Map<Integer, String> groupNamesById = new LinkedHashMap<>();

    public GroupedAreaLabelsTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "grouped_area_labels";
    }

    @Override
    public void save(List<?> contents) {

    }

    @Override
    public Cursor queryAll() {
        return null;
    }

    /**
     * True when the table has no rows. getCount gives the full result size, so the sort order does
     * not affect the answer.
     */
    public boolean isEmpty() {
        Cursor cursor = readableDb.rawQuery("SELECT * FROM `" + getTableName() + "` ORDER BY `sort`", null);
        cursor.moveToFirst();

        boolean empty = true;

        if (cursor.getCount() > 0) {
            empty = false;
        }

        cursor.close();

        return empty;
    }
}
