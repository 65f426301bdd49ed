/*
 * Keeps one summary row per talk in talk_users, holding the latest content, the unread count, the
 * reply flag and a user's profile. save skips an item already stored with the same talk_id and
 * created. Otherwise it deletes every row of that talk before inserting, so each talk_id keeps at
 * most one row. updateTalk edits that row in place and clears its unread count. The read methods
 * return open cursors, either newest first or unordered.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class TalkUserTable extends TimelineDatabase{
	
	public TalkUserTable(Context context){
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "talk_users";
	}

	@Override
	public void save(List<?> inList) {
		// The cast is unchecked. Unlike TalkContentTable.save, a null list throws
		// NullPointerException at the loop.
		List<ICGetTalkUserAPIResult.ICTalkUser> talkUserList = (List<ICGetTalkUserAPIResult.ICTalkUser>) inList; 
		for( ICGetTalkUserAPIResult.ICTalkUser tu : talkUserList ){
			// Skips an entry when a row with the same talk_id and created already exists, so
			// saving the same data twice adds nothing. The same talk with a new created time
			// replaces its earlier row.
			if( !exists(tu) ){
				ContentValues cv = new ContentValues();
				cv.put("talk_id", tu.talk_id);
				cv.put("user_id", tu.user_id);
				cv.put("receiver_id", tu.receiver_id);
				cv.put("content", tu.content);
				cv.put("created", tu.created);
				cv.put("not_checked_cnt", tu.not_checked_cnt);
				cv.put("is_reply", tu.is_reply);
				
				ICUserInfo u =  tu.userInfo();				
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
				
				// The delete must come before the insert to keep a single row per talk. For
				// example, talk 7 stored at 10:00 and then received at 10:05 ends as one row at
				// 10:05. If the insert fails after the delete, the talk is left with no row.
				writableDatabase.delete(this.getTableName(), "talk_id = ?", new String[]{ String.valueOf(tu.talk_id) });
				writableDatabase.insert(this.getTableName(), null, cv);
			}
		}
		
	}

	@Override
	public Cursor queryAll() {
		SelectQuery q = new SelectQuery();
		q.addColumns(
			"talk_id", "user_id", "receiver_id", "content", "created","not_checked_cnt","is_reply",
			"user_name", "user_token_id", "user_sex_id", "user_age_id",
			"user_area_id", "user_title", "user_self_introduction",
			"user_ban_flg", "user_icon_original_url", "user_icon_thumbnail_url");
		q.setTable(this.getTableName());
		// The most recently active talk comes first.
		q.addOrderBy("created DESC");
		String sql = q.toSql();
		Cursor cur = readableDatabase.rawQuery(sql, null);
		return cur;
	}
	
	protected boolean exists(ICGetTalkUserAPIResult.ICTalkUser tu){
		SelectQuery q = new SelectQuery();
		q.addColumns("talk_id");
		q.setTable(this.getTableName());
		// talk_id is a number joined into the SQL text, while created is bound, so the stored
		// value is compared with String.valueOf(tu.created) as text.
		q.addWhere("talk_id = " + tu.talk_id, "created = ?");
		q.setLimit(1);
		String sql = q.toSql();
		
		Cursor cur = readableDatabase.rawQuery(sql, new String[]{ String.valueOf(tu.created) });
		// moveToNext is true only when a matching row came back, and LIMIT 1 caps the result at
		// one row.
		boolean exists = cur.moveToNext();
		cur.close();
		
		return exists;
	}
	
	/**
	 * Returns the same columns as queryAll but with no ORDER BY, so the row order is not defined.
	 */
	public Cursor selectAllUnordered(){
		SelectQuery q = new SelectQuery();
		q.addColumns(
			"talk_id",
			"user_id",
			"receiver_id",
			"content",
			"created",
			"not_checked_cnt",
			"is_reply",
			"user_name",
			"user_token_id",
			"user_sex_id",
			"user_age_id",
			"user_area_id",
			"user_title",
			"user_self_introduction",
			"user_ban_flg",
			"user_icon_original_url",
			"user_icon_thumbnail_url");
		q.setTable(this.getTableName());
		String sql = q.toSql();
		Cursor cur = readableDatabase.rawQuery(sql, null);
		return cur;
	}
	
	public void updateTalk(long talkId, String content, String created, boolean isReply){
		// talkId is passed as text and matched against talk_id. If the talk has no row, nothing
		// changes, because update never inserts.
		String[] whereArgs = new String[]{ talkId + "" };
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("created", created);
		// Every update resets the unread counter to 0, whatever it held before.
		cv.put("not_checked_cnt",0);
		cv.put("is_reply", isReply);
		writableDatabase.update(this.getTableName(), cv, "talk_id = ?", whereArgs);
	}
	
	public boolean isOverLimit(){
		boolean isOverLimit = false; 
		
		SelectQuery q = new SelectQuery()
		.addColumns("COUNT(*) AS total").setTable(getTableName());
		
		int count = 0;
		Cursor cur = readableDatabase.rawQuery(q.toSql(), null);
		try {
			if (cur.moveToNext()) {
				count = cur.getInt(cur.getColumnIndex("total"));
				// Uses the same 400-row cap as ReplyTable: 400 rows or more give true.
				if (count >= 400) {
					isOverLimit = true;
				}
			}
		} finally {
			cur.close();
		}
		
		return isOverLimit;
	}
	
	public String getOldestCreated() {
		String oldestCreated = "";
		SelectQuery q = new SelectQuery()
				.addColumns("MIN(created) AS last_datetime")
				.setTable(getTableName());
		Cursor cur = readableDatabase.rawQuery(q.toSql(), null);
		try {
			if (cur.moveToNext()) {
				oldestCreated = cur.getString(cur.getColumnIndex("last_datetime"));
			}
		} finally {
			cur.close();
		}
		return oldestCreated;
	}
}
