/*
 * Builds the "get_footprint" request and reads the footprint list it returns. An optional bottom
 * datetime set before the call is sent once as time_before and then cleared. It goes out alongside
 * the mode and the stored userID. The task supplies an ICGetFootPrintAPIResult, which Jackson
 * fills with ICFootPrint items holding user_id, visit_user_id and user_info.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 取得 footprint
 */
public class ICGetFootPrintAPIHelper extends ICBaseAPIHelper {
	protected final static String _API_MODE = "get_footprint";
	protected String _bottomDatetime = null;

	public ICGetFootPrintAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		// important:
		//   必须带上 userID
		long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
		// Returning here, before the datetime is consumed, keeps any set _bottomDatetime for a
		// later call once a userID exists.
		if( userID == -1L) {
			return null;
		}

		// One-shot paging value: a value t adds time_before=t to this query only, because it is
		// cleared right after.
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
		return new ICGetFootPrintAPIAsyncTask(_context);
	}

	// Setters
	public ICGetFootPrintAPIHelper setBottomDatetime(String lastDatetime) {
		// Chainable setter; the value lasts until the next createQuery call that gets past the
		// userID check.
		_bottomDatetime = lastDatetime;
		return this;
	}

	/**
	 * API Task
	 */
	public static class ICGetFootPrintAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetFootPrintAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetFootPrintAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetFootPrintAPIResult extends ICBaseAPIResult {
		public List<ICFootPrint> footprints;

		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICFootPrint extends ICBaseAPIResultItem {
			public int id;
			public long user_id;
			public long visit_user_id;
			public ICUserInfo user_info;
			public String created;

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public String toString() {
				// Null-safe summary used when an item is printed.
				return (user_info == null)?("(user_info = null)"):("(user_info.name = " +user_info.name +")");
			}

			/**
			 * as getter, NEVER null
			 * @return
			 */
			public ICUserInfo userInfo() {
				// Never returns null: a missing user_info yields a fresh empty ICUserInfo on each
				// call.
				return (user_info != null)?(user_info):(new ICUserInfo());
			}
		}
	}
}
