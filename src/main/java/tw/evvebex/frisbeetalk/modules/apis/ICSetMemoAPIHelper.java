/*
 * Builds the set_memo request that stores a text memo about a target user: chained setters supply
 * the target and the text, createQuery joins them with the stored userID, and the nested task
 * parses the reply into ICSetMemoAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetMemoAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_memo";

    protected long _targetUserId;
    /**
     * Starts as an empty string, which is sent as is; only null is rejected.
     */
    protected String _content;

    public ICSetMemoAPIHelper(Context context) {
        super(context);
        _targetUserId = 0;
        _content = "";
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
        // An empty content passes this check, so content="" can be sent, while a zero target or
        // missing stored id (-1) returns null.
        if ((userID == -1) || (_targetUserId == 0) || (_content == null)) return null;

        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        objQuery.put("target_user_id", "" + _targetUserId);
        objQuery.put("content", _content);

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetMemoAPIAsyncTask(_context);
    }

    /**
     * Must be set to a nonzero id before createQuery, which otherwise returns null.
     */
    public ICSetMemoAPIHelper setTargetUserId (long targetUserId) {
        _targetUserId = targetUserId;
        return this;
    }

    /**
     * The argument becomes the memo text in _content.
     */
    public ICSetMemoAPIHelper setContent (String targetUserId) {
        _content = targetUserId;
        return this;
    }

    public static class ICSetMemoAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetMemoAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetMemoAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetMemoAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }
}
