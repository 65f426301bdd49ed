/*
 * Builds the set_resign request, sending only the mode and the stored userID; when no user id is
 * stored it logs a debug line and returns null, and the nested task parses the reply into
 * ICSetResignAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetResignAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_resign";

    public ICSetResignAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();

        // The -1 fallback marks a missing stored id.
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);

        if (userID == -1) {
            // Logs under the APIHelper tag with the mode name, so the aborted request can be told
            // apart in the debug log.
            Log.d("APIHelper", "now here ------- no user id : " + _API_MODE);
            return null;
        } else {
            objQuery.put("mode", _API_MODE);
            objQuery.put("user_id", "" + userID);
        }

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetResignAPIAsyncTask(_context);
    }

    public static class ICSetResignAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetResignAPIAsyncTask(Context context) {
            super(context);
        }

        /**
         * Returns a fresh result object that the task fills from the server reply.
         */
        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetResignAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetResignAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }
}
