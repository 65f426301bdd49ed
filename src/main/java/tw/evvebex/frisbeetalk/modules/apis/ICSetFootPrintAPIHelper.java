/*
 * Builds the set_footprint request that pairs the stored userID with one target user; the caller
 * sets the target through a chained setter, and the nested task parses the reply into
 * ICSetFootPrintAPIResult, whose validity check is the base one unchanged.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetFootPrintAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_footprint";

    /**
     * Stays 0 until setTargetUserId is called, and 0 makes createQuery return null.
     */
    protected long _targetUserId;

    public ICSetFootPrintAPIHelper(Context context) {
        super(context);
        _targetUserId = 0;
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
        // The -1 default from getLong stands for no stored user id; with it, or with no target, no
        // query is built.
        if ((userID == -1) || (_targetUserId == 0)) return null;

        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        // Ids are turned into decimal strings by concatenation, e.g. 1234 becomes "1234".
        objQuery.put("target_user_id", "" + _targetUserId);

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetFootPrintAPIAsyncTask(_context);
    }

    public ICSetFootPrintAPIHelper setTargetUserId (long targetUserId) {
        _targetUserId = targetUserId;
        return this;
    }

    public static class ICSetFootPrintAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetFootPrintAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetFootPrintAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetFootPrintAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }

}
