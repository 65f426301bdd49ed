/*
 * Builds the "get_block" request for the blocked-user list and defines how its JSON reply is read.
 * createQuery adds the mode and the stored userID to the base query. createAPIAsyncTask hands out
 * a task whose getAPIResultInstance supplies an ICGetBlockUserAPIResult. Jackson then fills its
 * blocks list with ICBlockUser items and skips unknown keys.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 取得封鎖列表
 */
public class ICGetBlockUserAPIHelper extends ICBaseAPIHelper {
	protected final static String _API_MODE = "get_block";
	protected String _lastDatetime = null;

	public ICGetBlockUserAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		// important:
		//   必须带上 userID
		long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
		// -1 is the default when no userID is stored; in that case no map is returned, so the
		// request has no query.
		if( userID == -1L) {
			return null;
		}

		query.put("mode", _API_MODE);
		query.put("user_id", ""+userID);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetBlockUserAPIAsyncTask(_context);
	}

	// Setters
	public BaseApiHelper setBottomDatetime(String lastDatetime) {
		_lastDatetime = lastDatetime;
		return this;
	}

	/**
	 * API Task
	 */
	public static class ICGetBlockUserAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetBlockUserAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetBlockUserAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetBlockUserAPIResult extends ICBaseAPIResult {
		public List<ICBlockUser> blocks;

		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICBlockUser extends ICBaseAPIResultItem  {
			public int id;
			public int user_id;
			public ICUserInfo user_info;
			public int block_flg;
			public String created;
			public String modified;

			/**
			 * Jackson builds each item with this constructor and then sets only the keys present
			 * in the reply, so a reply lacking block_flg leaves it at 1.
			 */
			public ICBlockUser() {
				id = 0;
				user_id = 0;
				block_flg = 1;
			}

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public String toString() {
				// Guards against a missing user_info so that printing an item never throws.
				return (user_info == null)?("(user_info = null)"):("(user_info.name = " +user_info.name +")");
			}

			/**
			 * as getter, NEVER null
			 * @return
			 */
			public ICUserInfo userInfo() {
				// When user_info is absent, each call returns a new empty ICUserInfo that is not
				// stored back, so changes made to it are lost.
				return (user_info != null)?(user_info):(new ICUserInfo());
			}
		}
	}
}
