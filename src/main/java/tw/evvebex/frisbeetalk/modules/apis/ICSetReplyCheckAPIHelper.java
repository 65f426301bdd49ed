/*
 * Builds the set_reply_check request, which carries nothing but the mode and the stored userID;
 * the nested task parses the reply into ICSetReplyCheckAPIResult, whose validity is the base check
 * unchanged.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetReplyCheckAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_reply_check";

    public ICSetReplyCheckAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();

        // -1 is the fallback when no user id is stored.
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);

        // Without a stored id null is returned and neither key is added; otherwise the map from
        // super.createQuery gains mode and user_id.
        if (userID == -1) {
            return null;
        } else {
            objQuery.put("mode", _API_MODE);
            objQuery.put("user_id", "" + userID);
        }

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetReplyCheckAPIAsyncTask(_context);
    }

    public static class ICSetReplyCheckAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetReplyCheckAPIAsyncTask(Context context) {
            super(context);
        }

        /**
         * Supplies the result object the task fills from the reply, which ties this request to
         * ICSetReplyCheckAPIResult.
         */
        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetReplyCheckAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetReplyCheckAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }
}
