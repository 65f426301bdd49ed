/*
 * Builds the "get_deleted_talks" request and reads the list of deleted talks it returns. A caller
 * may set a bottom datetime first; createQuery sends it once as time_before and then clears it. It
 * also adds the mode and the stored userID. The task supplies an ICGetDeletedTalkAPIResult, which
 * Jackson fills with ICDeleteTalk items.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 取得 deleted talks
 */
public class ICGetDeletedTalkAPIHelper extends ICBaseAPIHelper {
	protected final static String _API_MODE = "get_deleted_talks";
	protected String _bottomDatetime = null;

	public ICGetDeletedTalkAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		// important:
		//   必须带上 userID
		long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
		// With no stored userID (default -1), null is returned and nothing else happens, so
		// _bottomDatetime is not cleared.
		if( userID == -1L) {
			return null;
		}

		// Example: after setBottomDatetime(t), the next call sends time_before=t; a second call
		// without setting it again sends no time_before.
		if( _bottomDatetime != null) {
			query.put("time_before", _bottomDatetime);

			// important:
			//   避免二次使用 ...
			_bottomDatetime = null;
		}

		query.put("mode", _API_MODE);
		query.put("user_id", ""+userID);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetDeletedTalkAPIAsyncTask(_context);
	}

	// Setters
	public ICGetDeletedTalkAPIHelper setBottomDatetime(String lastDatetime) {
		// Returns this so the call can be chained; passing null leaves time_before off the query.
		_bottomDatetime = lastDatetime;
		return this;
	}

	/**
	 * API Task
	 */
	public static class ICGetDeletedTalkAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetDeletedTalkAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetDeletedTalkAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetDeletedTalkAPIResult extends ICBaseAPIResult {
		public List<ICDeleteTalk> deleted_talks;

		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICDeleteTalk extends ICBaseAPIResultItem {
			public int id;
			public long talk_id;
			public long user_id;
			public ICUserInfo user_info;
			public String created;
			public String modified;

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public String toString() {
				return (user_info == null)?("(user_info = null)"):("(user_info.name = " +user_info.name +")");
			}

			/**
			 * as getter, NEVER null
			 * @return
			 */
			public ICUserInfo userInfo() {
				// Falls back to a new empty ICUserInfo, which is not stored, when the reply had no
				// user_info.
				return (user_info != null)?(user_info):(new ICUserInfo());
			}
		}
	}

}
