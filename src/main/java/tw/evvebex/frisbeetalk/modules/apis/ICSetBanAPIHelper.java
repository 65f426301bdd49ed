/*
 * Builds the "set_ban" query from the stored user id, a required target user and an optional
 * comment id, and parses the reply into a result type with no extra fields. The target must be set
 * with setTargetUserId before the query is built.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetBanAPIHelper extends ICBaseAPIHelper {
    protected static final String _API_MODE = "set_ban";

    /**
     * 0 means unset; createQuery then returns null.
     */
    protected long _targetUserId = 0;
    protected long _commentId = 0;

    public  ICSetBanAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> query = super.createQuery();

        long user_id = PreferenceHelper.getInstance().getLong("userID", -1L);

        // Only 0 is rejected as a target; a negative id still passes this check.
        if (user_id == -1 || _targetUserId == 0) {
            return null;
        }

        query.put("mode", _API_MODE);
        query.put("user_id", "" + user_id);
        query.put("target_user_id", "" + _targetUserId);
        // comment_id is sent only when non-zero. For example, setCommentId(0) after an earlier
        // non-zero value removes it from later queries.
        if (_commentId != 0) {
            query.put("comment_id", "" + _commentId);
        }
        return query;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetBanAPIAsyncTask(_context);
    }

    public ICSetBanAPIHelper setTargetUserId(long targetUserId) {
        this._targetUserId = targetUserId;
        return this;
    }

    /**
     * Returns this for chaining, like setTargetUserId.
     */
    public ICSetBanAPIHelper setCommentId(long commentId) {
        this._commentId = commentId;
        return this;
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetBanAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }

    /**
     * 非同期でBANを設定するTaskクラス
     */
    public static class ICSetBanAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetBanAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // A new empty result is created for each request; its validity rule is the base
            // class's.
            return new ICSetBanAPIResult();
        }
    }
}
