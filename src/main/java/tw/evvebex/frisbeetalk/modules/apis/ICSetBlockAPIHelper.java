/*
 * Builds the request for the set_block mode: a caller sets the target user and block flag through
 * chained setters, createQuery merges them with the stored userID into the base query, and
 * createAPIAsyncTask hands back a task that parses the reply into ICSetBlockAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetBlockAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_block";

    /**
     * Zero means unset, and createQuery refuses to build a query while it stays 0.
     */
    protected long _targetUserId;
    protected boolean _blockFlag;

    public ICSetBlockAPIHelper(Context context) {
        super(context);
        _targetUserId = 0;
        _blockFlag = false;
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
        // -1 is the default passed to getLong, so it marks a missing stored user id; either
        // missing id yields null instead of a query.
        if ((userID == -1) || (_targetUserId == 0)) return null;

        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        objQuery.put("target_user_id", "" + _targetUserId);
        // The flag travels as a digit string, e.g. setBlockFlag(true) sends block_flg=1 and the
        // default false sends 0.
        objQuery.put("block_flg", (_blockFlag?"1":"0"));


        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetBlockAPIAsyncTask(_context);
    }

    public ICSetBlockAPIHelper setTargetUserId (long targetUserId) {
        _targetUserId = targetUserId;
        return this;
    }

    public ICSetBlockAPIHelper setBlockFlag (boolean blockFlag) {
        _blockFlag = blockFlag;
        return this;
    }

    public static class ICSetBlockAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetBlockAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetBlockAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetBlockAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }
}
