/*
 * Caches the messages of talks from the talk-content API in talk_contents, one row per message
 * with the sender's profile copied in. save skips a null list and otherwise inserts every item
 * with no duplicate check. queryAll returns an open cursor, oldest first. getLastTalkContentId
 * reports the smallest message id in the cache.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class TalkContentTable extends TimelineDatabase{
	
	public TalkContentTable(Context context){
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "talk_contents";
	}

	@Override
	public void save(List<?> inList) {
		// A null list is a no-op here, unlike the other save methods in this package, which loop
		// over the list directly.
		if( inList != null ){
			List<ICGetTalkContentAPIResult.ICTalk> talkList = (List<ICGetTalkContentAPIResult.ICTalk>) inList; 
			for( ICGetTalkContentAPIResult.ICTalk t : talkList ){
				ContentValues cv = new ContentValues();
				cv.put("id", t.id);
				cv.put("talk_id", t.talk_id);
				cv.put("user_id", t.user_id);
				cv.put("content", t.content);
				cv.put("created", t.created);
				cv.put("is_mine", t.is_mine);
				
				ICUserInfo u =  t.userInfo();				
				cv.put("user_name", u.name);
				cv.put("user_token_id", u.user_token_id);
				cv.put("user_sex_id", u.sex_id);
				cv.put("user_age_id", u.age_id);
				cv.put("user_area_id", u.area_id);
				cv.put("user_title", u.title);
				cv.put("user_self_introduction", u.self_introduction);
				cv.put("user_ban_flg", u.ban_flg);				
				cv.put("user_icon_original_url", u.icon_original_url);
				cv.put("user_icon_thumbnail_url", u.icon_thumbnail_url);
				
				writableDatabase.insert(this.getTableName(), null, cv);
			}
		}
	}

	@Override
	public Cursor queryAll() {
		SelectQuery q = new SelectQuery();
		q.addColumns(
			"id", "talk_id", "user_id", "content", "created", "is_mine",
			"user_name", "user_token_id", "user_sex_id", "user_age_id",
			"user_area_id", "user_title", "user_self_introduction",
			"user_ban_flg", "user_icon_original_url", "user_icon_thumbnail_url");
		q.setTable(this.getTableName());
		// Oldest message first, the opposite of the created DESC order the other tables here use.
		q.addOrderBy("created ASC");
		String sql = q.toSql();
		Cursor cur = readableDatabase.rawQuery(sql, null);
		return cur;
	}
	
	public long getLastTalkContentId() {
		long retval = 0L;
		SelectQuery q = new SelectQuery()
				.addColumns("MIN(id) AS last_talk_content_id")
				.setTable(getTableName());
		Cursor cur = readableDatabase.rawQuery(q.toSql(), null);
		try {
			if (cur.moveToNext()) {
				retval = cur.getLong(cur.getColumnIndex("last_talk_content_id"));
			}
		} finally {
			cur.close();
		}
		return retval;
	}

}
