/*
 * Builds the request for the delete_image API mode on top of ICBaseAPIHelper. createQuery adds
 * only mode and the stored user id to the base query, with no image id, and returns null when no
 * user id is stored. createAPIAsyncTask supplies a task whose getAPIResultInstance gives the base
 * class an ICDeleteImageAPIResult to fill.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICDeleteImageAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "delete_image";

    public ICDeleteImageAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery(){
        Map<String, String> myParams = super.createQuery();
        // The fallback -1 stands for no stored user; any other value, including 0, passes the
        // check below.
        long userId = PreferenceHelper.getInstance().getLong("userID", Long.valueOf(-1L));
        // Only the user id is checked, since no other parameter is set here.
        if (userId != -1){
            myParams.put("mode", _API_MODE);
            // Sent as a decimal string, e.g. 15 becomes "15".
            myParams.put("user_id", "" + userId);
            return myParams;
        } else{
            return null;
        }
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICDeleteImageAPIAsyncTask(_context);
    }

    // ===========================================================================================
    // ===========================================================================================
    // result

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICDeleteImageAPIResult extends ICBaseAPIResult {
        /**
         * No extra checks beyond ICBaseAPIResult.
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

    public static class ICDeleteImageAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICDeleteImageAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // A new result per call, so each task fills its own object.
            return new ICDeleteImageAPIResult();
        }
    }
}
