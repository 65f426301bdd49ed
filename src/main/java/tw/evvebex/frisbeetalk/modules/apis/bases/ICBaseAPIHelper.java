/*
 * Base layer for the app's server API calls: it picks a server environment from boolean resources,
 * supplies the endpoint scheme, host and path from AppConfig, and starts each request query with
 * fixed client fields. Responses are mapped by Jackson into ICBaseAPIResult, whose status string
 * and embedded user record drive the shared logic in IC_APICallbacks. On failure the callbacks
 * show a toast for an error status or a dialog for maintenance that closes the activity. In
 * onAPIFinally they refresh the LoginTracker ban state from the returned user.
 */
package tw.evvebex.frisbeetalk.modules.apis.bases;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.app.library.fragment.dialog.BaseDialogFragment;
import com.app.library.api.BaseApiHelper;
import com.app.library.share.AppInfoHelper;
import com.app.library.common.ToastHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.modules.AppConfig;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.modules.user.LoginTracker;

public abstract class ICBaseAPIHelper extends BaseApiHelper {

    protected static final String _TAG = "APIHelper";

    protected static final String _API_OS_ID = "2";
    /**
     * Read once when the class is initialised, so every instance sends the same version name.
     */
    protected static final String _APP_VERSION = AppInfoHelper.getInstance().getVersionName();
    protected static final String _API_VERSION_VALUE = "2";
    protected static final String _API_LEVEL = "2";
    protected static final String _API_ALLOW_NULL = "1";
    protected static final String _PREFERENCE_KEY_USER_ID = "userID";

    /**
     * Starts as PRODUCTION but is overwritten by setEnvelopment, which the constructor calls.
     */
    protected _ENVELOPMENT _envelopment = _ENVELOPMENT.PRODUCTION;

    protected boolean _isDevelopment = false;
    protected boolean _isLocalhost = false;
    protected boolean _isProduction = false;


    /**
     * setEnvelopment reads _context, so it must run after super(context) and not before.
     */
    public ICBaseAPIHelper(Context context) {
        super(context);

        setEnvelopment();
    }


    /**
     * Development wins over localhost when both resources are true. PRODUCTION is chosen, and
     * _isProduction set, only when both are false. Example: development=false and localhost=true
     * gives LOCALHOST, with _isProduction left false.
     */
    protected void setEnvelopment() {
        _isLocalhost = _context.getResources().getBoolean(R.bool.envelopment_localhost);
        _isDevelopment = _context.getResources().getBoolean(
                R.bool.envelopment_development
        );
        if (_isDevelopment) {
            _envelopment = _ENVELOPMENT.DEVELOPMENT;
        } else if (_isLocalhost) {
            _envelopment = _ENVELOPMENT.LOCALHOST;
        } else {
            _envelopment = _ENVELOPMENT.PRODUCTION;
            _isProduction = true;
        }
    }


    public static enum _ENVELOPMENT {
        DEVELOPMENT,
        LOCALHOST,
        PRODUCTION
    }


    @Override
    protected String getAPISchemeName() {
        return AppConfig.ServerEndpoints.getScheme();
    }

    @Override
    protected String getAPIHostName() {
        return AppConfig.ServerEndpoints.getHost();
    }

    @Override
    protected String getAPIPathName() {
        return AppConfig.ServerEndpoints.getActionsPath();
    }

    /**
     * Each call builds a new map, an anonymous HashMap subclass filled in its initializer, so a
     * caller can add request-specific keys without changing the base fields for other requests.
     */
    @Override
    public Map<String, String> createQuery() {
        return new HashMap<String, String>() {
            {
                put("os_id", _API_OS_ID);
                put("allow_null", _API_ALLOW_NULL);
                put("app_version", _APP_VERSION);
                put("api_version", _API_VERSION_VALUE);
                put("level", _API_LEVEL);
            }
        };
    }


    /* -------------------- Base API Result -------------------- */

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static abstract class ICBaseAPIResult extends ApiResult {

        /**
         * Compared against the STATUS_KEY_* constants. Any other value, including null, makes all
         * three isStatus checks false.
         */
        public String status;
        public String mode;
        /**
         * Defaults to empty, so a response without this key falls back to the stored message in
         * onAPIStatusMaintenance.
         */
        public String maintenance_message = "";

        public ICSentParams params;
        /**
         * The user record may arrive under either key; userInfo chooses between them.
         */
        public ICUserInfo user;
        public ICUserInfo user_profile;


        protected static final String STATUS_KEY_OK = "ok";
        protected static final String STATUS_KEY_ERROR = "error";
        protected static final String STATUS_KEY_MAINTENANCE = "mente";


        /**
         * Valid only when status is "ok" and at least one of user or user_profile was present. An
         * "ok" response with neither counts as invalid.
         */
        @Override
        public boolean isValid() {
            Log.d("here", "------------------------------------------- isStatusOK()" + user_profile);
            Log.d("here", "------------------------------------------- isStatusOK()" + user);

            return ((user_profile != null || user != null) && isStatusOK());
        }

        public boolean isStatusOK() {
            return STATUS_KEY_OK.equals(status);
        }

        public boolean isStatusError() {
            return STATUS_KEY_ERROR.equals(status);
        }

        public boolean isStatusMaintenance() {
            return STATUS_KEY_MAINTENANCE.equals(status);
        }


        /**
         * Prefers user over user_profile. When both are absent it returns a new ICUserInfo whose
         * ban_flg is 0, so ban checks report no ban instead of failing on null.
         */
        public ICUserInfo userInfo() {
            return (user != null)
                    ? user
                    : (user_profile != null) ? user_profile : new ICUserInfo();
        }


        public static abstract class ICBaseAPIResultItem extends ApiResult.ApiResultBase {

        }


        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICSentParams extends ICBaseAPIResultItem {
            public String app_version;
            public int os_id;
            public String mode;
            public String device_id;
            public int user_id;
            public int talk_id;
            public int target_comment_id;

            @Override
            public boolean isValid() {
                return true;
            }
        }


        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICUserInfo extends ICBaseAPIResultItem {

            public long id;
            public String name = "TODO: fix";
            public String user_token_id;
            public int sex_id;
            public int age_id;
            public String self_introduction = "";
            public String title = "";
            public String icon_original_url;
            public String icon_thumbnail_url;
            public int area_id;
            public String created;
            public String modified;
            public int review_flg;         // 1: is_reviewed
            public int ban_flg;            // 1: eternal ban, 2: temporary ban
            public String resign_date;    // is_resigned
            public int last_app_version_flg;    // 1: is_last_app_version
            public int is_newcommer_flg;    // 1: is_new_commer

            public boolean isReviewed() {
                return valueToBoolean(review_flg);
            }

            public boolean isLastAppVersion() {
                return valueToBoolean(last_app_version_flg);
            }

            public boolean isNewCommer() {
                return valueToBoolean(is_newcommer_flg);
            }

            protected static final int _BAN_VALUE_ETERNAL = 1;

            /**
             * ban_flg holds a single value, so at most one of the two ban checks is true for a
             * given user.
             */
            public boolean isEternalBanned() {
                return ban_flg == _BAN_VALUE_ETERNAL;
            }

            protected static final int _BAN_VALUE_TEMPORARY = 2;

            public boolean isTemporaryBanned() {
                return ban_flg == _BAN_VALUE_TEMPORARY;
            }

            /**
             * True whenever stringToDate gives a date for resign_date. The date itself is not used
             * here.
             */
            public boolean isResigned() {
                return stringToDate(resign_date) != null;
            }

            public Date created() {
                return stringToDate(created);
            }

            public Date modified() {
                return stringToDate(modified);
            }

            @Override
            public boolean isValid() {
                return true;
            }
        }

    }


    /* -------------------- Base API AsyncTask -------------------- */

    public static abstract class ICBaseAPIAsyncTask extends ApiAsyncTask {

        public ICBaseAPIAsyncTask(Context context) {
            super(context);
        }
    }


    /* -------------------- Base API Callbacks -------------------- */

    public static abstract class IC_APICallbacks extends ApiAsyncTask.ApiCallbacks {

        /**
         * _activity is used for toasts, string lookups, the dialog and finish(). _settingModel,
         * opened once per callbacks object, supplies the stored maintenance message.
         */
        protected Activity _activity;
        protected SettingTable _settingModel;


        public IC_APICallbacks(Activity activity) {
            super();

            _activity = activity;

            _settingModel = new SettingTable(_activity);
        }

        /**
         * Expects a non-null ICBaseAPIResult. A failing result whose status is neither "error" nor
         * the maintenance key is passed over without any message.
         */
        @Override
        public void onAPIFailure(Object apiResult) {
            ICBaseAPIResult result = (ICBaseAPIResult) apiResult;

            if (result.isStatusError()) {
                onAPIStatusError(result);
            } else if (result.isStatusMaintenance()) {
                onAPIStatusMaintenance(result);
            }
        }

        /**
         * Runs the ban check on whatever result arrived; checkBanStatus returns early on null.
         */
        @Override
        public void onAPIFinally(Object apiResult) {
            checkBanStatus((ICBaseAPIResult) apiResult);
        }

        /**
         * Builds the text with createErrorMessage and shows it in the app's custom toast layout.
         */
        protected void onAPIStatusError(ICBaseAPIResult result) {
            String message = createErrorMessage(result);
            new ToastHelper(_activity)
                    .setLayout(R.layout.layout_toast)
                    .show(message);
        }

        /**
         * The server's message is used when non-empty; otherwise the one stored in SettingTable is
         * used. Either is inserted into the maintenance template. _activity must be a
         * FragmentActivity for the dialog cast. Any button finishes the activity, so the user
         * cannot continue on this screen.
         */
        protected void onAPIStatusMaintenance(ICBaseAPIResult result) {
            String message = result.maintenance_message;
            if (message == null || message.length() == 0) {
                message = _settingModel.getMaintenanceMessage();
            }
            String text = String.format(
                _activity.getString(R.string.dialog_maintenance_message_template),
                message
            );
            new MessageDialog((FragmentActivity) _activity)
                    .setTexts(_activity.getString(R.string.dialog_maintenance_title), text)
                    .setCallback(new BaseDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                            _activity.finish();
                        }
                    }).showDialog();
        }

        /**
         * The tracker is reset first so a user who is no longer banned loses an earlier ban state.
         * Example: ban_flg 2 leads to resetState, then setStateTwo only. A null result leaves the
         * tracker untouched.
         */
        protected void checkBanStatus(ICBaseAPIResult result) {
            if (result != null) {
                ICBaseAPIResult.ICUserInfo user = result.userInfo();

                LoginTracker tracker = LoginTracker.getInstance();
                tracker.resetState();
                if (user.isEternalBanned()) {
                    tracker.setStateOne();
                }
                if (user.isTemporaryBanned()) {
                    tracker.setStateTwo();
                }
            }
        }

    }

}
