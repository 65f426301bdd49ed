/*
 * Caches footprint records in the footprints table and answers paging questions about that cache.
 * save flattens each ICFootPrint and its user info into one row. queryAll lists rows newest
 * created first. getLastCreatedTime gives the oldest created value held. hasReachedLimit tells
 * whether the row count has reached 100.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetFootPrintAPIHelper.ICGetFootPrintAPIResult.ICFootPrint;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class FootprintsTable extends TimelineDatabase {

    public FootprintsTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "footprints";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save(List<?> footPrints) {
        // The unchecked cast needs ICFootPrint elements, and a wrong type throws
        // ClassCastException only when the loop reaches it. The table has no key, so a repeated
        // record becomes a second row.
        for (ICFootPrint footPrint : (List<ICFootPrint>) footPrints) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", footPrint.id);
            // user_id is the footprint's own field; the user_* columns below come from the
            // embedded user info, whose id is not stored.
            contentValues.put("user_id", footPrint.user_id);
            contentValues.put("visit_user_id", footPrint.visit_user_id);
            contentValues.put("created", footPrint.created);

            ICUserInfo userInfo = footPrint.userInfo();

            contentValues.put("user_name", userInfo.name);
            contentValues.put("user_token_id", userInfo.user_token_id);
            contentValues.put("user_sex_id", userInfo.sex_id);
            contentValues.put("user_age_id", userInfo.age_id);
            contentValues.put("user_area_id", userInfo.area_id);
            contentValues.put("user_title", userInfo.title);
            contentValues.put("user_self_introduction", userInfo.self_introduction);
            contentValues.put("user_ban_flg", userInfo.ban_flg);
            contentValues.put("user_icon_original_url", userInfo.icon_original_url);
            contentValues.put("user_icon_thumbnail_url", userInfo.icon_thumbnail_url);

            // A failed insert returns -1 without throwing, and the loop goes on with the next
            // footprint.
            writableDb.insert(getTableName(), null, contentValues);
        }

    }

    @Override
    public Cursor queryAll() {
        // created is TEXT, so the newest-first order depends on the timestamps sorting in time
        // order as strings.
        String rosql = new SelectQuery()
                .addColumns(
                    "id",
                    "user_id",
                    "visit_user_id",
                    "created",
                    "user_name",
                    "user_token_id",
                    "user_sex_id",
                    "user_age_id",
                    "user_area_id",
                    "user_title",
                    "user_self_introduction",
                    "user_ban_flg",
                    "user_icon_original_url",
                    "user_icon_thumbnail_url"
                )
                .setTable(getTableName())
                .addOrderBy("created DESC")
                .toSql();

        // The cursor stays open for the caller to close.
        Cursor cursor = readableDb.rawQuery(rosql, null);

        return cursor;
    }

    /**
     * Returns MIN(created), the oldest cached footprint, which is the last row in queryAll's
     * newest-first order. With rows created at 08:00 and 09:30 on one day, it returns the 08:00
     * value.
     */
    public String getLastCreatedTime() {
        // The aggregate always yields one row, with a NULL value when the table is empty.
        String rosql = new SelectQuery()
                .addColumns("MIN(created) AS last_datetime")
                .setTable(getTableName())
                .toSql();

        Cursor cursor = readableDb.rawQuery(rosql, null);
        String lastDatetime = "";

        // The cursor is closed in finally, whether or not reading the value throws.
        try {
            if (cursor.moveToNext()) {
                lastDatetime = cursor.getString(cursor.getColumnIndex("last_datetime"));
            }
        } finally {
            cursor.close();
        }

        return lastDatetime;
    }

    /**
     * Compares the total row count with 100, so 99 rows give false and 100 rows give true.
     * Duplicate rows are counted as well.
     */
    public boolean hasReachedLimit() {
        String rosql = new SelectQuery()
                .addColumns("COUNT(*) AS total")
                .setTable(getTableName())
                .toSql();

        Cursor cursor = readableDb.rawQuery(rosql, null);
        int total = 0;

        try {
            if (cursor.moveToNext()) {
                total = cursor.getInt(cursor.getColumnIndex("total"));
            }
        } finally {
            cursor.close();
        }

        return 100 <= total;
    }
}
