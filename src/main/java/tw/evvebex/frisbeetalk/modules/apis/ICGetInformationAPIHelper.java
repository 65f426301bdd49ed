/*
 * Builds the "get_information" request and reads the information entries it returns. createQuery
 * sends the stored userID, an optional one-shot created datetime, the profile's sex, age and area
 * ids, and the app version name. The task supplies an ICGetInformationAPIResult, which Jackson
 * fills with ICInformation items whose text fields default to empty strings.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.share.AppInfoHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;

/**
 * 取得 information
 */
public class ICGetInformationAPIHelper extends ICBaseAPIHelper {
	protected final static String _API_MODE = "get_information";
	protected String _bottomDatetime = null;

	public ICGetInformationAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		// important:
		//   必须带上 userID
		long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
		// A missing userID (default -1) returns null before the version and the profile are read.
		if( userID == -1L) {
			return null;
		}

		String appVersion = AppInfoHelper.getInstance().getVersionName();

		query.put("mode", _API_MODE);
		query.put("user_id", ""+userID);

		// The paging value goes under the key created here, not time_before. It is cleared after
		// use, so only the next query carries it.
		if( _bottomDatetime != null) {
			query.put("created", _bottomDatetime);

			// important:
			//   避免二次使用 ...
			_bottomDatetime = null;
		}

		// The ProfileStore values are sent as they are, with no check that they are positive.
		ProfileStore profileStore = ProfileStore.getInstance();
		query.put("sex_id", ""+profileStore.getSex());
		query.put("age_id", ""+profileStore.getAge());
		query.put("area_id", ""+profileStore.getArea());

		query.put("app_version", appVersion);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetInformationAPIAsyncTask(_context);
	}

	// Setters
	public ICGetInformationAPIHelper setBottomDatetime(String lastDatetime) {
		_bottomDatetime = lastDatetime;
		return this;
	}

	/**
	 * API Task
	 */
	public static class ICGetInformationAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetInformationAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetInformationAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetInformationAPIResult extends ICBaseAPIResult {
		public List<ICInformation> information;

		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class ICInformation extends ICBaseAPIResultItem {
			public int id;
			public String content;
			public String link_url;
			public String link_label;
			public int show_flg;
			public String start_datetime;
			public String end_datetime;
			public String created;

			/**
			 * Jackson calls this before setting the keys present, so missing string keys read as
			 * "" rather than null; show_flg stays 0.
			 */
			public ICInformation() {
				id = 0;
				content = "";
				link_url = "";
				link_label = "";

				start_datetime = "";
				end_datetime = "";

				created = "";
			}

			// important, DO NOT remove me!
			@Override
			public boolean isValid() {
				return true;
			}
		}
	}

}
