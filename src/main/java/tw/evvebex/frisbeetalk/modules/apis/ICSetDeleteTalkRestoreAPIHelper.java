/*
 * Builds the delete_deleted_talk request for a target user, optionally narrowed to one talk:
 * chained setters fill the ids, createQuery checks them against the stored userID and adds them to
 * the base query, and the nested task parses the reply into ICSetDeleteTalkRestoreAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetDeleteTalkRestoreAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "delete_deleted_talk";

    /**
     * 0 by default, which leaves talk_id out of the request.
     */
    protected long _talkId;
    protected long _targetUserId;

    public ICSetDeleteTalkRestoreAPIHelper(Context context) {
        super(context);
        _talkId = 0;
        _targetUserId = 0;
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
        // A target user is required and a missing stored id (the -1 default) also aborts, while
        // _talkId plays no part in this check.
        if ((userID == -1) || (_targetUserId == 0)) return null;

        // Only positive ids are sent; for 0 or a negative value the request names just the target
        // user, e.g. setTalkId(7) adds talk_id=7.
        if (_talkId > 0) {
            // single talk
            objQuery.put("talk_id", "" + _talkId);
        }
        
        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        objQuery.put("target_user_id", "" + _targetUserId);

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetDeleteTalkRestoreAPIAsyncTask(_context);
    }

    /**
     * Returns this so it can be chained with setTalkId before the request is built.
     */
    public ICSetDeleteTalkRestoreAPIHelper setTargetUserId (long targetUserId) {
        _targetUserId = targetUserId;
        return this;
    }

    public ICSetDeleteTalkRestoreAPIHelper setTalkId (long talkId) {
        _talkId = talkId;
        return this;
    }

    public static class ICSetDeleteTalkRestoreAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetDeleteTalkRestoreAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetDeleteTalkRestoreAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetDeleteTalkRestoreAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }

}
