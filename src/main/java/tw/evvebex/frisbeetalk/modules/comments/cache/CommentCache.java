/*
 * Caches timeline comments in a table that subclasses name through getTargetTableName, with each
 * comment's author and reply-target details flattened into one row. save gives ads a timestamp,
 * skips rows already present by id and created time, and inserts the rest. queryAll reads rows
 * back newest first. The other helpers count rows against a cap, find the oldest timestamp and
 * delete by id. The readableDb and writableDb handles are inherited and opened through
 * TimelineDatabase's chat database helper.
 */
package tw.evvebex.frisbeetalk.modules.comments.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTimeLineCommentAPIHelper.ICGetTimeLineCommentAPIResult.ICComment;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;

abstract public class CommentCache extends TimelineDatabase {

    public CommentCache(Context context) {
        super(context);
    }

    /**
     * Set during save whenever a header ad is walked; if a batch holds several, the last one
     * walked wins.
     */
    protected String headerAdUrl = null;


    @Override
    public String getTableName() {
        return getTargetTableName();
    }

    @Override
    public void save(List<?> items) {
        // Reverses the caller's list in place, so the loop walks it back to front. Each ad borrows
        // the created time of the nearest regular comment walked before it. For example, [A(t3),
        // ad, B(t1)] is walked as B, ad, A, and the ad gets t1. An ad walked before any regular
        // comment keeps a null created.
        Collections.reverse(items);

        // ads take the created time of the preceding regular comment
        String lastMyCommentCreatedTime = null;
        for (ICComment comment : (List<ICComment>) items) {
            if (comment.is_ad) {
                comment.created = lastMyCommentCreatedTime;
                if (comment.is_header_ad) {
                    headerAdUrl = comment.ad_url;
                }
            } else {
                lastMyCommentCreatedTime = comment.created;
            }

            // The ad's borrowed created time is set before this check, so duplicates are matched
            // on the stored value.
            if (containsComment(comment)) {
                continue;
            }

            ContentValues values = new ContentValues();
            values.put("id", comment.id);
            values.put("user_id", comment.user_id);
            values.put("target_comment_id", comment.target_comment_id);
            values.put("content", comment.content);
            // Stored as a boolean: any positive flag becomes true, and zero or a negative value
            // becomes false.
            values.put("show_flg", comment.show_flg > 0);
            values.put("created", comment.created);
            values.put("is_mine", comment.is_mine);
            values.put("is_ad", comment.is_ad);
            values.put("is_sdk", comment.is_sdk);
            values.put("is_header_ad", comment.is_header_ad);
            values.put("ad_url", comment.ad_url);

            // user info
            ICUserInfo userInfo = comment.userInfo();
            values.put("user_name", userInfo.name);
            values.put("user_token_id", userInfo.user_token_id);
            values.put("user_sex_id", userInfo.sex_id);
            values.put("user_age_id", userInfo.age_id);
            values.put("user_area_id", userInfo.area_id);
            values.put("user_title", userInfo.title);
            values.put("user_self_introduction", userInfo.self_introduction);
            values.put("user_ban_flg", userInfo.ban_flg);
            values.put("user_icon_original_url", userInfo.icon_original_url);
            values.put("user_icon_thumbnail_url", userInfo.icon_thumbnail_url);

            // reply info
            if (comment.target_comment_info != null) {
                // Reply columns are filled only when the comment targets another one; otherwise
                // they are left out of the insert.
                values.put("reply_user_id", comment.target_comment_info.user_id);
                values.put("reply_content", comment.target_comment_info.content);
                values.put("reply_show_flg", comment.target_comment_info.show_flg);
                values.put("reply_created", comment.target_comment_info.created);

                // reply user info
                ICUserInfo replyUserInfo = comment.target_comment_info.userInfo();
                values.put("reply_user_name", replyUserInfo.name);
                values.put("reply_user_token_id", replyUserInfo.user_token_id);
                values.put("reply_user_sex_id", replyUserInfo.sex_id);
                values.put("reply_user_age_id", replyUserInfo.age_id);
                values.put("reply_user_area_id", replyUserInfo.area_id);
                values.put("reply_user_title", replyUserInfo.title);
                values.put("reply_user_self_introduction", replyUserInfo.self_introduction);
                values.put("reply_user_ban_flg", replyUserInfo.ban_flg);
                values.put("reply_user_icon_original_url", replyUserInfo.icon_original_url);
                values.put("reply_user_icon_thumbnail_url", replyUserInfo.icon_thumbnail_url);
            }

            // order
            values.put("`order`", comment.order);

            // Writes one row per comment not found by containsComment; the order column is
            // backquoted above because ORDER is an SQL keyword.
            writableDb.insert(getTargetTableName(), null, values);
        }

    }


    @Override
    public Cursor queryAll() {
        // Sorts on created descending, with ties broken by the server-supplied order, also
        // descending.
        String query = new SelectQuery()
                .addColumns(new String[]{"*"})
                .setTable(getTargetTableName())
                .addOrderBy("created DESC", "`order` DESC")
                .toSql();
        return readableDb.rawQuery(query, null);
    }

    /**
     * True when a row with the same id and created value exists. The id is placed straight into
     * the SQL, while created is bound as a string argument.
     */
    protected boolean containsComment(ICComment comment) {
        String query = new SelectQuery()
                .addColumns(new String[]{"id"})
                .setTable(getTargetTableName())
                .addWhere("id = " + comment.id, "created = ?")
                .setLimit(1)
                .toSql();
        Cursor cursor = readableDb.rawQuery(query, new String[]{String.valueOf(comment.created)});
        boolean result = cursor.moveToNext();
        cursor.close();
        return result;
    }

    @Override
    public void release() {
        // nothing to release
    }

    /**
     * Counts every row in the target table and reports true at 400 or more; for example, 399 rows
     * gives false and 400 gives true.
     */
    public boolean isLimitReached() {
        String query = new SelectQuery()
                .addColumns(new String[]{"COUNT(*) AS total"})
                .setTable(getTargetTableName())
                .toSql();
        Cursor cursor = readableDb.rawQuery(query, null);
        int total = 0;
        try {
            if (cursor.moveToNext()) {
                total = cursor.getInt(cursor.getColumnIndex("total"));
            }
        } finally {
            cursor.close();
        }

        return 400 <= total;
    }

    /**
     * Returns the smallest created value in the table, or an empty string if the query returns no
     * row.
     */
    public String getOldestCreated() {
        String query = new SelectQuery()
                .addColumns(new String[]{"MIN(created) AS last_datetime"})
                .setTable(getTargetTableName())
                .toSql();
        Cursor cursor = readableDb.rawQuery(query, null);
        try {
            return cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("last_datetime")) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes every row with this id, whatever its created time, passing the id as a bound
     * argument.
     */
    public void deleteById(long id) {
        String whereClause = "id = ?";
        String[] whereArgs = new String[]{"" + id};
        readableDb.delete(getTargetTableName(), whereClause, whereArgs);
    }

    /**
     * Subclasses choose the table; getTableName and every query here use this name.
     */
    abstract protected String getTargetTableName();
}
