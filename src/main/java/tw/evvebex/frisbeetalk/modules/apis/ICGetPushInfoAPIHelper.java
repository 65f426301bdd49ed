package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.share.AppInfoHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;

/**
 * get push info
 */
public class ICGetPushInfoAPIHelper extends ICBaseAPIHelper {
	/**
	 * Sends the saved userID, the app version and the set (else profile) sex, age and area; every
	 * one must be present, and the three values positive, or no query is built.
	 */
	protected final static String _API_MODE = "get_push_info";
	protected int _sexId;
	protected int _ageId;
	protected int _areaId;

	public ICGetPushInfoAPIHelper(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> createQuery() {
		Map<String, String> query = super.createQuery();

		// important:
		//   必须带上 userID
		long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
		if( userID == -1L) {
			return null;
		}

		String appVersion = AppInfoHelper.getInstance().getVersionName();

		ProfileStore profileStore = ProfileStore.getInstance();
		int sex = _sexId > 0 ? _sexId : profileStore.getSex();
		int age = _ageId > 0 ? _ageId : profileStore.getAge();
		int area = _areaId > 0 ? _areaId : profileStore.getArea();

		// important:
		//   如果还没有 sex, age 和 area，就不发送请求
		if( sex <= 0 || age <= 0 || area <= 0) {
			return null;
		}

		query.put("mode", _API_MODE);
		query.put("user_id", ""+userID);
		query.put("app_version", appVersion);

		query.put("sex_id", ""+sex);
		query.put("age_id", ""+age);
		query.put("area_id", ""+area);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetPushInfoAPIAsyncTask(_context);
	}

	// Setters
	public ICGetPushInfoAPIHelper setUserAttributes(int sexId, int ageId, int areaId) {
		_sexId = sexId;
		_ageId = ageId;
		_areaId = areaId;
		return this;
	}

	/**
	 * API Task
	 */
	public static class ICGetPushInfoAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetPushInfoAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetPushInfoAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetPushInfoAPIResult extends ICBaseAPIResult {
		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}
	}
}
