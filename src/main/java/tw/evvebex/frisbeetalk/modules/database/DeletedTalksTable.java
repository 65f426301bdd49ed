/*
 * Caches deleted-talk records in delete_talks and answers two paging questions about that cache.
 * save flattens each ICDeleteTalk and its user info into one row. queryAll lists rows with the
 * most recent modified value first. getLastModifiedTime gives the oldest modified value held.
 * hasReachedLimit reports whether 100 or more rows are stored.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetDeletedTalkAPIHelper.ICGetDeletedTalkAPIResult.ICDeleteTalk;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class DeletedTalksTable extends TimelineDatabase {

    public DeletedTalksTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "delete_talks";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save(List<?> deletedTalks) {
        // The unchecked cast needs ICDeleteTalk elements, and a wrong type fails with
        // ClassCastException only when the loop reaches it. The table has no key, so saving a
        // record twice stores it twice.
        for (ICDeleteTalk deletedTalk : (List<ICDeleteTalk>) deletedTalks) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", deletedTalk.id);
            contentValues.put("user_id", deletedTalk.user_id);
            contentValues.put("talk_id", deletedTalk.talk_id);
            contentValues.put("created", deletedTalk.created);
            contentValues.put("modified", deletedTalk.modified);

            ICUserInfo userInfo = deletedTalk.userInfo();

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

            // A failed insert returns -1 without throwing, and the remaining records are still
            // written.
            writableDb.insert(getTableName(), null, contentValues);
        }
    }

    @Override
    public Cursor queryAll() {
        // Sorting on the TEXT modified column puts the most recent change first only while the
        // timestamps sort in time order as text.
        String rosql = new SelectQuery()
                .addColumns(
                    "id",
                    "user_id",
                    "talk_id",
                    "created",
                    "modified",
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
                .addOrderBy("modified DESC")
                .toSql();

        Cursor cursor = readableDb.rawQuery(rosql, null);

        // The caller must close the returned cursor.
        return cursor;
    }

    /**
     * Returns the smallest modified value, the oldest cached one, which is also the last row in
     * queryAll's order. For rows modified at 10:00, 11:00 and 12:00 on the same day, it returns
     * the 10:00 value.
     */
    public String getLastModifiedTime() {
        // An aggregate without GROUP BY yields one row even for an empty table, with MIN as NULL
        // there.
        String rosql = new SelectQuery()
                .addColumns("MIN(modified) AS last_datetime")
                .setTable(getTableName())
                .toSql();

        Cursor cursor = readableDb.rawQuery(rosql, null);
        String lastDatetime = "";

        // The finally block closes the cursor even when reading the column throws.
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
     * True once the cache holds at least 100 rows: 99 rows give false, while 100 or 150 give true.
     * Duplicate rows count too, because COUNT(*) counts every row.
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
