/*
 * Builds the set_profile request from the current draft in ProfileStore: createQuery reads the
 * stored userID, takes a snapshot via toDraft and copies its name, title, introduction and the
 * sex, age and area ids into the base query. There are no setters, so the profile must be edited
 * in ProfileStore before the request is built; the nested task parses the reply into
 * ICSetProfileAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;

public class ICSetProfileAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_profile";

    public ICSetProfileAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();

        PreferenceHelper objPreference;
        ProfileStore.ProfileSnapshot objSnapshot;

        objPreference = PreferenceHelper.getInstance();
        // Here the fallback is 0 and nothing is checked, so a missing stored id is sent as
        // user_id=0 rather than aborting the query.
        long userID = objPreference.getLong("userID", 0L);

        objSnapshot = ProfileStore.getInstance().toDraft();

        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        objQuery.put("name", objSnapshot.userName);
        objQuery.put("title", objSnapshot.userTitle);
        objQuery.put("self_introduction", objSnapshot.userIntroduction);
        // Each id is turned into a string by concatenation with "".
        objQuery.put("sex_id", objSnapshot.sexId + "");
        objQuery.put("age_id", objSnapshot.ageId + "");
        objQuery.put("area_id", objSnapshot.areaId + "");

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetProfileAPIAsyncTask(_context);
    }

    public static class ICSetProfileAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetProfileAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetProfileAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetProfileAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }
}
