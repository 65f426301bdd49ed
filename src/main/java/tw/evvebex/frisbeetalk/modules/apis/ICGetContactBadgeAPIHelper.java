/*
 * Builds the "get_contact_badge" request and reads the number of unchecked contact replies from
 * the reply. createQuery adds the mode and the stored userID. The task supplies an
 * ICGetContactBadgeAPIResult for Jackson to fill. hasBadge and getBadgeCount read the nested
 * contact_badge and treat its absence as no badge.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 取得 contact badge 数目
 */
public class ICGetContactBadgeAPIHelper extends ICBaseAPIHelper {
	protected final static String _API_MODE = "get_contact_badge";

	public ICGetContactBadgeAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		// important:
		//   必须带上 userID
		long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
		// With no stored userID (default -1), null is returned instead of a query.
		if( userID == -1L) {
			return null;
		}

		query.put("mode", _API_MODE);
		query.put("user_id", ""+userID);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetContactBadgeAPIAsyncTask(_context);
	}

	/**
	 * API Task
	 */
	public static class ICGetContactBadgeAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetContactBadgeAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetContactBadgeAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetContactBadgeAPIResult extends ICBaseAPIResult {
		public ICContactBadge contact_badge;

		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}

		/**
		 * 是否有 reply
		 * @return
		 */
		public boolean hasBadge() {
			// True only when contact_badge exists and its count is above zero; a count of 0 or
			// below gives false.
			return (contact_badge != null && contact_badge.hasReply());
		}

		/**
		 * 获取 badge count
		 * @return
		 */
		public int getBadgeCount() {
			// An absent contact_badge reads as 0; otherwise the raw count is returned, e.g. 3
			// unchecked replies give 3.
			return (contact_badge == null)?(0):(contact_badge.not_checked_cnt);
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICContactBadge extends ICBaseAPIResultItem {
			/**
			 * Jackson fills this field from the JSON key not_checkd_cnt, so that string must match
			 * the server's key exactly.
			 */
			@JsonProperty("not_checkd_cnt")
			public int not_checked_cnt;

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}

			public boolean hasReply() {
				return (not_checked_cnt > 0);
			}
		}
	}

}
