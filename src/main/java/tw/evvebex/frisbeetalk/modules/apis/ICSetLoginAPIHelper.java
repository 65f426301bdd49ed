/*
 * Builds the set_login request that identifies this device to the server: it sends the app
 * version, a device UUID, the Android ID and, when one is stored, a push token. No stored user id
 * is read here; the device UUID is the one required value. The nested task parses the reply into
 * ICSetLoginAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;
import android.provider.Settings;

import com.app.library.api.BaseApiHelper;
import com.app.library.share.AppInfoHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.user.UuidProvider;
import tw.evvebex.frisbeetalk.services.helpers.PushTokenStore;

public class ICSetLoginAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_login";

    public static enum IC_LOGIN_STATUS {
        READY,
        OK,
        BANNED,
        EXPIRE_BANNED,
        NO_UUID;
    }

    /**
     * Field initializers run after super(context) returns, so this reads the _context left by the
     * base constructor; the Android ID is read once per helper instance.
     */
    protected String veiledAccount = Settings.Secure.getString(_context.getContentResolver(),
            Settings.Secure.ANDROID_ID);

    public ICSetLoginAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();

        String appVersion = AppInfoHelper.getInstance().getVersionName();
        String deviceID = UuidProvider.getOrCreateUuid();

        // Without a device id there is nothing to log in with, so null is returned before any key
        // is added.
        if ((deviceID == null) || (deviceID.isEmpty())) return null;

        String u = PushTokenStore.withContext(_context);

        objQuery.put("mode", _API_MODE);
        objQuery.put("app_version", appVersion);
        objQuery.put("device_id", deviceID);
        objQuery.put("device_tally", veiledAccount);
        // device_token is optional: a null token simply omits the key.
        if (u != null) objQuery.put("device_token", u);

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetLoginAPIAsyncTask(_context);
    }

    public static class ICSetLoginAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetLoginAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetLoginAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetLoginAPIResult extends ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }
}
