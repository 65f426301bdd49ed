/*
 * Handles Firebase token refreshes by saving the new token in PushTokenStore. It then reads back
 * the previous and current tokens and, when a current token exists, unregisters the old one and
 * registers the current one. Registration runs the login API helper, and unregistration only logs.
 */
package tw.evvebex.frisbeetalk.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import tw.evvebex.frisbeetalk.modules.apis.ICSetLoginAPIHelper;
import tw.evvebex.frisbeetalk.services.helpers.PushTokenStore;

public class ICTokenRefreshService extends FirebaseInstanceIdService {

    protected static final String TAG = ICTokenRefreshService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        // Reads the refreshed token from the Firebase instance ID, which may be null if no token
        // is available yet.
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "-------------------- refreshedToken: " + token);

        handleToken(token);

    }


    /**
     * Saves first and then reads both tokens back, so the previous and current values come from
     * the store rather than from the argument.
     */
    protected void handleToken(String newToken) {
        PushTokenStore.saveToken(this, newToken);
        String oldToken = PushTokenStore.getPreviousToken(this);
        String currentToken = PushTokenStore.getCurrentToken(this);

        // With no current token, nothing is registered or unregistered, and only the log line
        // runs.
        if (currentToken != null) {

            if (oldToken != null) {
                unregisterToken(oldToken);
            }

            registerToken(currentToken);

        }

        if (oldToken == null) {
            oldToken = "(null)";
        }
        Log.d(TAG, "-------------------- onHandleIntent() " + oldToken + " >> " + currentToken);
    }

    /**
     * The token is only logged here; ICSetLoginAPIHelper is built from the service context and
     * started with doTask.
     */
    protected void registerToken(String token) {
        Log.d("ICTokenRefreshService", ">>>>>>>>>>>>>>>>>>>>>>>> ここが表示されれば、Firebase の初期化は完了 [Refreshed token: " + token + "]");
        Log.d(TAG, "-------------------- onRegistered() " + token);
        ICSetLoginAPIHelper helper = new ICSetLoginAPIHelper(this);
        helper.doTask();
    }

    /**
     * Only logs the old token; no call is made to drop it anywhere.
     */
    protected void unregisterToken(String token) {
        Log.d(TAG, "onUnregistered: regId = " + token);
    }

}
