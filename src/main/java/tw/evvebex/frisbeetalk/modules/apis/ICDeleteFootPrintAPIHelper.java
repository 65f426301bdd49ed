/*
 * Builds the request for the delete_footprint API mode on top of ICBaseAPIHelper. setTargetId
 * records whose footprint to remove; createQuery then adds mode, the stored user id and
 * target_user_id to the base query, or returns null if either id is missing. createAPIAsyncTask
 * supplies a task whose getAPIResultInstance hands the base class an ICDeleteFootPrintAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICDeleteFootPrintAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "delete_footprint";

    /**
     * Id of the other user; 0 means unset and makes createQuery return null.
     */
    protected long _targetUserId = 0;

    public ICDeleteFootPrintAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> myParams = super.createQuery();
        // Reads the current user's id from preferences; -1 is the fallback when none is stored.
        long userId = PreferenceHelper.getInstance().getLong("userID", Long.valueOf(-1L));
        // Both ids must be present, e.g. userID 7 with _targetUserId 0 gives null instead of a
        // query without a target.
        if ((userId != -1) && (_targetUserId != 0)) {
            myParams.put("mode", _API_MODE); // delete_footprint
            myParams.put("user_id", "" + userId);
            // The target goes under target_user_id while the caller's own id goes under user_id.
            myParams.put("target_user_id", "" + _targetUserId);
            return myParams;
        } else{
            return null;
        }
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICDeleteFootPrintAPIAsyncTask(_context);
    }

    // ===========================================================================================
    // ===========================================================================================
    // Public

    public ICDeleteFootPrintAPIHelper setTargetId(long targetUserId) {
        // Returns this so it can be chained with the base helper's calls.
        _targetUserId = targetUserId;
        return this;
    }

    // ===========================================================================================
    // ===========================================================================================
    // result

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICDeleteFootPrintAPIResult extends ICBaseAPIResult {
        /**
         * Relies entirely on the base result's validity check.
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

    public static class ICDeleteFootPrintAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICDeleteFootPrintAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // Supplies a fresh result object each time the base task asks for one.
            return new ICDeleteFootPrintAPIResult();
        }
    }
}
