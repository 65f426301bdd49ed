/*
 * Caches blocked-user records in the block_users table and reads them back newest first. save
 * flattens each ICBlockUser and its embedded user info into one row through the inherited writable
 * database. queryAll returns an open cursor over those rows.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetBlockUserAPIHelper.ICGetBlockUserAPIResult.ICBlockUser;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class BlockUsersTable extends TimelineDatabase {
    protected String filter = null;

    public BlockUsersTable(Context context) {
        super(context);
    }

    /**
     * Overridden with an empty body, so releasing this table takes no action here.
     */
    @Override
    public void release() {
    }

    @Override
    public String getTableName() {
        return "block_users";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save(List<?> blockUsers) {
        // Elements must be ICBlockUser; the cast is unchecked, so another element type fails with
        // ClassCastException only when the loop reaches it. An empty list inserts nothing.
        for (ICBlockUser blockUser : (List<ICBlockUser>) blockUsers) {
            ICUserInfo userInfo = blockUser.userInfo();

            ContentValues contentValues = new ContentValues();
            contentValues.put("id", blockUser.id);
            contentValues.put("user_id", blockUser.user_id);
            // target_user_id comes from the embedded user info, while user_id is the record's own
            // user_id field.
            contentValues.put("target_user_id", userInfo.id);
            // Only a block_flg above zero is stored as true, written to SQLite as 1; for example 2
            // becomes 1, while 0 and -1 become 0.
            contentValues.put("block_flg", blockUser.block_flg > 0);
            contentValues.put("created", blockUser.created);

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

            // block_users has no key, so saving the same record twice adds a second row. On an
            // error, insert returns -1 rather than throwing, and the loop goes on to the next
            // record.
            writableDb.insert(getTableName(), null, contentValues);
        }
    }

    @Override
    public Cursor queryAll() {
        // created is a TEXT column, so DESC sorts the values as strings; the newest-first order
        // holds only while the timestamps sort in time order as text.
        String rosql = new SelectQuery()
                .addColumns(
                    "id",
                    "user_id",
                    "target_user_id",
                    "block_flg",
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
                .addOrderBy("created DESC")
                .toSql();

        // The cursor is returned open, and the caller must close it.
        return readableDb.rawQuery(rosql, null);
    }
}
