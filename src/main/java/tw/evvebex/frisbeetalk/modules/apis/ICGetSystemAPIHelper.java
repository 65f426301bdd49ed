/*
 * Builds the "get_system" request for shared settings and reads back the system data it returns.
 * createQuery sends the stored modified stamp as settings_modified, or an empty one when the local
 * grouped-area label table has no rows. The task supplies an ICGetSystemAPIResult, whose first
 * ICSystem entry carries a modified stamp and an ICSystemInfo with areas, grouped areas, ages,
 * sexes, settings and ban words. isUpdated, getSystemInfo and getModifiedString all look only at
 * that first entry.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.GroupedAreaLabelsTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 取得 System 資料
 */
public class ICGetSystemAPIHelper extends ICBaseAPIHelper {
	/**
	 * Preference key holding the last modified stamp that createQuery sends back to the server.
	 */
	public static final String _PREFERENCE_KEY_GET_SYSTEM_LAST_MODIFED = "PreferenceKeyGetSystemLastModified";

	protected final static String _API_MODE = "get_system";

	public ICGetSystemAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		String lastModifiedString = PreferenceHelper.getInstance().getStringOrEmpty(_PREFERENCE_KEY_GET_SYSTEM_LAST_MODIFED);

		// important:
		//   如果 table 为空，不提交 modified
		GroupedAreaLabelsTable groupedAreaLabelsTable = new GroupedAreaLabelsTable(_context);
		// An empty table drops the stamp, so no stored stamp is sent while the local area labels
		// are missing.
		if( groupedAreaLabelsTable.isEmpty() == true) {
			lastModifiedString = "";
		}

		query.put("mode", _API_MODE);
		query.put("settings_modified", lastModifiedString);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetSystemAPIAsyncTask(_context);
	}

	/**
	 * API Task
	 */
	public static class ICGetSystemAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetSystemAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetSystemAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetSystemAPIResult extends ICBaseAPIResult {
		public List<ICSystem> system;

		@Override
		public boolean isValid() {
			// Puts an empty ICUserInfo in place of a missing user before the base check runs, so
			// later reads of user find an object.
			if( user == null) {
				user = new ICUserInfo();
			}

			// important, DO NOT remove me!
			return super.isValid();
		}

		/**
		 * 是有更新
		 * @return
		 */
		public boolean isUpdated() {
			// True only when the reply has at least one system entry and the first entry's
			// system_info is present.
			return (getSystemInfo() != null);
		}

		public ICSystemInfo getSystemInfo() {
			return (system == null || system.isEmpty() == true)?(null):(system.get(0).system_info);
		}

		public String getModifiedString() {
			// An absent or empty list, or a null modified on the first entry, gives "".
			String modifiedString = (system == null || system.isEmpty() == true)?(""):(system.get(0).modified);
			return (modifiedString != null)?(modifiedString):("");
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICSystem extends ICBaseAPIResultItem {
			public String modified;
			public ICSystemInfo system_info;

			/**
			 * Defaults modified to "" so that a reply without the key still gives a non-null
			 * stamp.
			 */
			public ICSystem() {
				modified = "";
			}

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICSystemInfo extends ICBaseAPIResultItem {
			public List<ICArea> areas;
			/**
			 * Uses the same ICArea item type as areas.
			 */
			public List<ICArea> grouped_areas;
			public List<ICAge> ages;
			public List<ICSettings> settings;
			public List<ICBanWord> ban_words;
			public List<ICSex> sexes;

			@Override
			public boolean isValid() {
				return true;
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static abstract class ICLabel extends ICBaseAPIResultItem {
			public int id;
			public String label;

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICSex extends ICLabel {}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICAge extends ICLabel {}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICArea extends ICLabel {}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICSettings extends ICBaseAPIResultItem {
			public String setting_key;
			public String setting_value;

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICBanWord extends ICBaseAPIResultItem {
			public int id;
			public String word;
			public List<String> ranges;

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}

			public boolean forComment() {
				// Each forX check looks for one range name in ranges and requires ranges to be
				// non-null; a ban word without ranges throws NullPointerException here.
				return (ranges.indexOf("comment") >= 0);
			}
			public boolean forChat() {
				return (ranges.indexOf("chat") >= 0);
			}
			public boolean forSelfIntroduction() {
				return (ranges.indexOf("self_introduction") >= 0);
			}
			public boolean forName() {
				return (ranges.indexOf("name") >= 0);
			}
		}
	}

	public static enum IC_LOGIN_STATUS {
		READY,
		OK,
		BANNED,
		EXPIRE_BANNED,
		NO_UUID,
	}
}
