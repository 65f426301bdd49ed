/*
 * Caches gallery entries in the gallery_items table as flat rows of user info only. save copies
 * the fields of each ICGalleryInfo's embedded user into a row through the inherited writable
 * database. queryAll returns an open cursor over every column and row.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetUserImageAPIHelper.ICGetUserImageAPIResult.ICGalleryInfo;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class GalleryItemsTable extends TimelineDatabase {
    public GalleryItemsTable(Context context) {
        super(context);
    }

    /**
     * Empty override, so releasing this table does nothing here.
     */
    @Override
    public void release() {
    }

    @Override
    public String getTableName() {
        return "gallery_items";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save(List<?> galleryItems) {
        // The unchecked cast needs ICGalleryInfo elements, and a wrong type throws
        // ClassCastException once reached. An empty list writes nothing.
        for (ICGalleryInfo galleryItem : (List<ICGalleryInfo>) galleryItems) {
            ContentValues contentValues = new ContentValues();

            ICUserInfo userInfo = galleryItem.userInfo();

            // user_id is taken from the embedded user info; no other field of the gallery item is
            // stored.
            contentValues.put("user_id", userInfo.id);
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

            // gallery_items has no key, so saving the same user twice stores two rows. A failed
            // insert returns -1 without throwing.
            writableDb.insert(getTableName(), null, contentValues);
        }
    }

    @Override
    public Cursor queryAll() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        String rosql = new SelectQuery()
                .addColumns("*")
                .setTable(getTableName())
                .toSql();

        Cursor cursor = readableDb.rawQuery(rosql, null);

        // The caller must close the returned cursor.
        return cursor;
    }
}
