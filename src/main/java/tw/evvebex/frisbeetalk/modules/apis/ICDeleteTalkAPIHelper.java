/*
 * Builds the request for the delete_talk API mode on top of ICBaseAPIHelper. setTalkId chooses the
 * talk; createQuery then adds mode, the stored user id and talk_id to the base query, or returns
 * null if either id is missing. createAPIAsyncTask supplies a task whose getAPIResultInstance
 * gives the base class an ICDeleteTalkAPIResult to fill.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICDeleteTalkAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "delete_talk";
    /**
     * Zero means no talk chosen and blocks query creation.
     */
    protected long _talkId = 0;

    public ICDeleteTalkAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery(){
        Map<String, String> myParams = super.createQuery();
        // The stored user id, or -1 when none has been saved.
        long userId = PreferenceHelper.getInstance().getLong("userID", Long.valueOf(-1L));
        // Both ids are needed, e.g. userID 9 with _talkId 0 yields null rather than a query with
        // no talk.
        if ((userId != -1) && (_talkId != 0)){
            myParams.put("mode", _API_MODE);
            myParams.put("user_id", "" + userId);
            // Ids travel as decimal strings, e.g. 120 becomes "120".
            myParams.put("talk_id", "" + _talkId);
            return myParams;
        } else{
            return null;
        }
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICDeleteTalkAPIAsyncTask(_context);
    }

    // ===========================================================================================
    // ===========================================================================================
    // Public

    public ICDeleteTalkAPIHelper setTalkId(long mTalkId) {
        // Returns this so the setter can be chained.
        _talkId = mTalkId;
        return this;
    }

    // ===========================================================================================
    // ===========================================================================================
    // result

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICDeleteTalkAPIResult extends ICBaseAPIResult {
        /**
         * Validity rests entirely on ICBaseAPIResult.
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

    public static class ICDeleteTalkAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICDeleteTalkAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // A new result object is returned for every task.
            return new ICDeleteTalkAPIResult();
        }
    }
}
