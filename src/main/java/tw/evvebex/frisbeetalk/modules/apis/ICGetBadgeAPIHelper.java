/*
 * Builds the request for the get_badges API mode on top of ICBaseAPIHelper and describes its
 * result. createQuery adds mode and the stored user id to the base query, or returns null when no
 * user id is stored. The async task from createAPIAsyncTask hands the base class an
 * ICGetBadgeAPIResult, whose badges item carries two integer flags.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICGetBadgeAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "get_badges";

    public ICGetBadgeAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> myParams = super.createQuery();
        // -1 is the fallback when no userID is stored in preferences.
        long userId = PreferenceHelper.getInstance().getLong("userID", Long.valueOf(-1L));
        // Only a stored user is required; e.g. userID 42 adds mode and "42", while -1 returns null
        // at once.
        if (userId != -1) {
            myParams.put("mode", _API_MODE); // get_badges
            myParams.put("user_id", "" + userId);
        } else{
            return null;
        }
        // Reached only on the success branch, after both parameters have been added.
        return myParams;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICGetBadgeAPIAsyncTask(_context);
    }

    // ===========================================================================================
    // ===========================================================================================
    // result

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICGetBadgeAPIResult extends ICBaseAPIResult {
        /**
         * Read from the response under the key badges; left null if the response has no such
         * field.
         */
        public ICBadge badges;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICBadge extends ICBaseAPIResultItem {
            /**
             * Kept as int flags as they come from the response rather than converted to booleans.
             */
            public int has_unread_talk_flg;
            public int has_unread_reply_flg;

            /**
             * Always valid, so the item adds no condition of its own to the result.
             */
            @Override
            public boolean isValid() {
                return true;
            }
        }

        /**
         * Does not check badges itself; validity comes from ICBaseAPIResult alone, so a result
         * with null badges can still pass.
         */
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }

    // ===========================================================================================
    // ===========================================================================================
    // async task
    // ===========================================================================================
    // ===========================================================================================

    public static class ICGetBadgeAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICGetBadgeAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // Each call gives the base task a new result object to fill.
            return new ICGetBadgeAPIResult();
        }
    }
}
