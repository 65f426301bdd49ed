/*
 * Caches replies from the talk-user-reply API in the replies table. Each reply becomes one
 * flattened row that holds its author's profile and, when present, the target comment and that
 * comment's author's profile. queryAll returns an open cursor for the caller to close. isOverLimit
 * compares the row count with a fixed cap of 400, and getOldestCreated reports the earliest
 * created value.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;

public class ReplyTable extends TimelineDatabase {

	public ReplyTable(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "replies";
	}

	@Override
	public void save(List<?> param) {
		// The caller's list is reversed in place, so items are inserted last-first and the
		// caller's list stays reversed after the call.
		Collections.reverse(param);
		List<ICGetTalkUserReplyAPIResult.ICTalkUserReply> replyList = (List<ICGetTalkUserReplyAPIResult.ICTalkUserReply>) param;
		
		for(ICGetTalkUserReplyAPIResult.ICTalkUserReply r : replyList){
			
			ContentValues cv = new ContentValues();
			cv.put("id",r.id);
			cv.put("user_id", r.user_id);
			cv.put("target_comment_id", r.target_comment_id);
			cv.put("content", r.content);
			// This show_flg is stored as a boolean (true when positive), but the target comment's
			// show_flg below is stored as the raw number.
			cv.put("show_flg", (r.show_flg > 0) ? true : false );
			cv.put("created", r.created);
			
			ICUserInfo u = r.userInfo();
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
			
			// With no target comment, the reply_* columns are left out of the insert, so SQLite
			// fills them with their column defaults (NULL unless the schema sets one).
			if( r.target_comment_info != null ){
				cv.put("reply_user_id", r.target_comment_info.user_id);
				cv.put("reply_content", r.target_comment_info.content);
				cv.put("reply_show_flg", r.target_comment_info.show_flg);
				cv.put("reply_created", r.target_comment_info.created);

				u = r.target_comment_info.userInfo();
				cv.put("reply_user_name", u.name);
				cv.put("reply_user_token_id", u.user_token_id);
				cv.put("reply_user_sex_id", u.sex_id);
				cv.put("reply_user_age_id", u.age_id);
				cv.put("reply_user_area_id", u.area_id);
				cv.put("reply_user_title", u.title);
				cv.put("reply_user_self_introduction", u.self_introduction);
				cv.put("reply_user_ban_flg", u.ban_flg);
				cv.put("reply_user_icon_original_url", u.icon_original_url);
				cv.put("reply_user_icon_thumbnail_url", u.icon_thumbnail_url);
			}
			
			writableDatabase.insert(this.getTableName(), null, cv);
		}
	}

	@Override
	public Cursor queryAll() {
		SelectQuery q = new SelectQuery()
			.addColumns("*")
			.setTable(this.getTableName())
			.addOrderBy("created DESC", "id ASC");
		String sql = q.toSql();
		Cursor cur = readableDatabase.rawQuery(sql, null);
		return cur;
	}
	
	/**
	 * This empty override never calls the base release, so releasing this table runs none of the
	 * base class's cleanup.
	 */
	@Override
	public void release() {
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
				// Every row counts toward the cap: 399 rows give false, and 400 or more give true.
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
