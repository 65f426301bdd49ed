/*
 * Builds the request for the delete_reply API mode on top of ICBaseAPIHelper. setReplyId chooses
 * the reply; createQuery then adds mode, the stored user id and the reply id to the base query, or
 * returns null when either id is missing. createAPIAsyncTask supplies a task whose
 * getAPIResultInstance gives the base class an ICDeleteReplyAPIResult to fill.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICDeleteReplyAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "delete_reply";
    /**
     * Zero means unset; createQuery returns null until a non-zero id is given.
     */
    protected long _replyId = 0;

    public ICDeleteReplyAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> myParams = super.createQuery();
        // -1 is returned when no userID is stored and is treated below as no user.
        long userId = PreferenceHelper.getInstance().getLong("userID", Long.valueOf(-1L));
        // Both ids are needed, e.g. userID 3 with _replyId 0 returns null instead of a query
        // without a target.
        if ((userId != -1) && (_replyId != 0)) {
            myParams.put("mode", _API_MODE); // delete_reply
            myParams.put("user_id", "" + userId);
            // The reply id is sent under the key target_comment_id, not under a reply key.
            myParams.put("target_comment_id", "" + _replyId);
            return myParams;
        } else{
            return null;
        }
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICDeleteReplyAPIAsyncTask(_context);
    }

    // ===========================================================================================
    // ===========================================================================================
    // Public

    public ICDeleteReplyAPIHelper setReplyId(long replyId) {
        // Returns this so the setter can be chained.
        _replyId = replyId;
        return this;
    }

    // ===========================================================================================
    // ===========================================================================================
    // result

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICDeleteReplyAPIResult extends ICBaseAPIResult {
        /**
         * Validity comes only from ICBaseAPIResult.
         */
        @Override
        public boolean isValid() {
            return super.isValid() && true;
        }
    }

    // ===========================================================================================
    // ===========================================================================================
    // async task
    // ===========================================================================================
    // ===========================================================================================

    public static class ICDeleteReplyAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICDeleteReplyAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // Each call builds a new result object for the base task.
            return new ICDeleteReplyAPIResult();
        }
    }
}
