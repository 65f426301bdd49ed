/*
 * Builds the set_comment request from the stored userID and a message set by the caller,
 * optionally naming a comment being answered; the nested task parses the reply into
 * ICSetCommentAPIResult, which can report whether the server echoed a reply target.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetCommentAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_comment";

    protected String _message;
    /**
     * 0 means a top-level comment; any other value is sent as target_comment_id.
     */
    protected long _targetCommentId;

    public ICSetCommentAPIHelper(Context context) {
        super(context);
        _message = "";
        _targetCommentId = 0;
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
        // Both a null and an empty message abort with null, so setComment("") yields no query.
        if ((userID == -1) || (_message == null) || (_message.length() == 0)) return null;

        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        objQuery.put("content", _message);
        // Only a nonzero id adds the key, e.g. setTargetCommentId(42) adds target_comment_id=42
        // while the default 0 omits it.
        if (_targetCommentId != 0) {
            objQuery.put("target_comment_id", "" + _targetCommentId);
        }

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetCommentAPIAsyncTask(_context);
    }

    public ICSetCommentAPIHelper setComment (String comment) {
        _message = comment;
        return this;
    }

    public ICSetCommentAPIHelper setTargetCommentId (long commentId) {
        _targetCommentId = commentId;
        return this;
    }

    public static class ICSetCommentAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetCommentAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetCommentAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetCommentAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }

        /**
         * True only when the parsed params are present and carry a target_comment_id above 0; a
         * missing params block counts as not a reply.
         */
        public boolean isReply () {
            return ((params != null) && (params.target_comment_id > 0));
        }
    }
}
