/*
 * Builds the "get_id" request, which looks up a target user from a token, and reads that user from
 * the reply. setToken must be called before createQuery. createQuery needs both a stored userID
 * and a non-empty token and otherwise returns null. ICGetIdAPIResult exposes target_user through
 * two presence checks.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 根据 token 获取 target user
 */
public class ICGetIdAPIHelper extends ICBaseAPIHelper {
	protected final static String _API_MODE = "get_id";
	protected String _token = null;

	public ICGetIdAPIHelper(Context context) {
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

		// Both null and "" count as no token, so no query is built.
		if( _token == null || _token.length() == 0) {
			return null;
		}

		query.put("mode", _API_MODE);
		query.put("user_id", ""+userID);
		query.put("target_user_token_id", _token);

		return query;
	}

	@Override
	protected ApiAsyncTask createAPIAsyncTask() {
		return new ICGetIdAPIAsyncTask(_context);
	}

	// Setters
	public ICGetIdAPIHelper setToken(String token) {
		// Chainable; the token stays set across calls, unlike the one-shot datetimes in the other
		// helpers.
		_token = token;
		return this;
	}

	/**
	 * API Task
	 */
	public static class ICGetIdAPIAsyncTask extends ICBaseAPIAsyncTask {
		public ICGetIdAPIAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected ApiResult getAPIResultInstance() {
			return new ICGetIdAPIResult();
		}
	}

	/**
	 * API Result
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ICGetIdAPIResult extends ICBaseAPIResult {
		public ICUserInfo target_user;

		@Override
		public boolean isValid() {
			// important, DO NOT remove me!
			return super.isValid();
		}

		public boolean foundUserNull() {
			// True when the reply contained a target_user object.
			return (target_user != null);
		}

		public boolean isTargetUserNull() {
			// The negation of foundUserNull, so it is true when target_user is absent.
			return !foundUserNull();
		}
	}

}
