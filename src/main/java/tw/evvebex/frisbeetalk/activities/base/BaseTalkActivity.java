/*
 * Runs the login API each time a talk screen resumes, shows one overlay fragment at a time in the
 * cover container, and puts a rewarded video in front of opening a chat room. onCreate builds the
 * toast helper and the login runner, whose callbacks come from createApiCallbacks, and starts
 * loading the video. onResume then either opens the passcode lock or runs login, cancels the local
 * push, shows a pending notice and routes a push intent. The flags hasError, isLoginCompleted and
 * hasNewIntent carry state between the lifecycle callbacks, the API callbacks and the back key.
 * Subclasses supply initViews, onPushOpened and onNewIntentReceived.
 */
package tw.evvebex.frisbeetalk.activities.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.app.library.activity.PassCodeActivity;
import com.app.library.fragment.dialog.BaseDialogFragment;
import com.app.library.fragment.input.InputFragment;
import com.app.library.api.BaseApiHelper;
import com.app.library.common.ToastHelper;
import com.app.library.util.PasscodeStore;
import com.ironsource.mediationsdk.k;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.activities.ICPassCodeLockActivity;
import tw.evvebex.frisbeetalk.activities.ICUserProfileActivity;
import tw.evvebex.frisbeetalk.fragments.ICBannerADFragment;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.base.BaseHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.fragments.overview.InformationFragment;
import tw.evvebex.frisbeetalk.fragments.overview.LoginErrorFragment;
import tw.evvebex.frisbeetalk.fragments.overview.ProgressFragment;
import tw.evvebex.frisbeetalk.modules.ads.AppodealAdManager;
import tw.evvebex.frisbeetalk.modules.ads.MobvistaRewardVideoManager;
import tw.evvebex.frisbeetalk.modules.ads.PelvarixAdManager;
import tw.evvebex.frisbeetalk.modules.apis.ICSetLoginAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.LabelTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.LocalPushScheduler;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.modules.user.TalkQuota;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView;

public abstract class BaseTalkActivity extends FragmentActivity implements
        InputFragment.OnSubmitListener, BaseHeaderFragment.DismissListener,
        InformationFragment.InformationListener, LoginErrorFragment.LoginErrorListener {

    public static enum ListType {
        _UNKNOWN,
        _COMMENTS,
        _GALLERY,
        _FOOTPRINT,
        _BLOCK_LIST,
        _DELETE_TALK_LIST,
    }

    /**
     * launchIntent is the intent the activity was created with. currentIntent starts as the same
     * object and is replaced on each onNewIntent, so handlePushIntent reads the latest delivery.
     */
    protected Intent launchIntent = null;
    protected Intent currentIntent = null;
    /**
     * Set on each login response to true when the server reports that the app is not the latest
     * version.
     */
    protected boolean needsUpdate = false;

    protected ToastHelper toastPresenter = null;
    protected PelvarixAdManager userManager;
    protected MobvistaRewardVideoManager configManager;
    protected AppodealAdManager sessionManager;
    protected ICBannerADFragment bannerAdFragment = null;
    protected ICHomeHeaderFragment headerFragment = null;
    protected InputFragment coverFragment = null;

    protected PreferenceHelper preferences = PreferenceHelper.getInstance();
    protected BaseApiHelper loginTaskRunner;
    protected LabelTable talkHelper;

    protected MVRewardVideoHandler rewardVideoHandler;
    protected VideoAdListener videoAdListener;

    /**
     * Set by handleApiError and cleared only in onRetry. While it is true, back and submit finish
     * the activity instead of only removing the overlay.
     */
    protected boolean hasError = false;
    /**
     * Becomes true in onLoginComplete. From then on runLoginFlow calls goNext instead of doTask.
     */
    protected boolean isLoginCompleted = false;

    /**
     * Chat-room intent stored by startTalkWithRewardAd. onAdClose starts it once the user has
     * agreed to watch the video.
     */
    protected Intent pendingIntent;

    /**
     * Set in onNewIntent and cleared in onPostResume, except after a resume that showed the
     * passcode lock.
     */
    protected boolean hasNewIntent = false;
    /** Whether the last resume showed the passcode lock instead of handling the new intent. */
    private boolean passCodeShown = false;
    public boolean isAdWatched = false;
    /**
     * Set when the user accepts the watch-video dialog, and cleared in onAdClose after the pending
     * chat has been started.
     */
    public boolean shouldOpenAfterAd = false;

    /**
     * Used as the request code for starting the chat room, and also written into the chat intent
     * as the "requestCode" extra.
     */
    protected final int requestCodeAd = 4444;
    protected final int requestCodeProfile = 5555;

    protected abstract void initViews();

    protected abstract void onPushOpened();

    protected abstract void onNewIntentReceived();

    /**
     * initViews runs after the toast helper, login runner and talkHelper exist, so subclass views
     * can use them. The video listener is attached before load(), so load success or failure
     * reaches rewardVideoListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        currentIntent = launchIntent;
        toastPresenter = new ToastHelper(this).setLayout(R.layout.layout_toast);
        loginTaskRunner = new ICSetLoginAPIHelper(this).setOnAPICallbacks(createApiCallbacks());
        talkHelper = new LabelTable(this);

        initViews();
        k.a(this, "YOUR_IRONSOURCE_APP_KEY");
        k.c();
        configManager = MobvistaRewardVideoManager.getInstance();
        sessionManager = AppodealAdManager.getInstance();
        userManager = PelvarixAdManager.getInstance();

        rewardVideoHandler = new MVRewardVideoHandler(this, "YOUR_MOBVISTA_UNIT_ID");
        rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        rewardVideoHandler.load();
    }

    /**
     * The fragment lookups happen here, after initViews has set up the layout. The casts require
     * the header_fragment and ad_fragment slots to hold those types, and either fragment is null
     * if the layout lacks it.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            headerFragment = (ICHomeHeaderFragment) fragmentManager
                    .findFragmentById(R.id.header_fragment);
            if (headerFragment != null) {
                headerFragment.setActiveButton(this);
            }
            bannerAdFragment = (ICBannerADFragment) fragmentManager
                    .findFragmentById(R.id.ad_fragment);
        }
    }

    /**
     * Only records the intent. Android calls onResume after onNewIntent, and that is where the
     * push is handled and onNewIntentReceived fires.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        hasNewIntent = true;
        currentIntent = intent;
    }

    /**
     * passCodeShown is worked out again on every resume. When a passcode is required, only the
     * lock activity starts, and login and push handling wait for a later resume that passes the
     * check.
     */
    @Override
    public void onResume() {
        super.onResume();
        k.a(this);

        passCodeShown = isPassCodeRequired();
        if (passCodeShown) {
            startPassCodeLock();
        } else {
            runLoginFlow();

            // Cancels any local push scheduled by LocalPushScheduler while the screen is in use;
            // clearSession is where scheduleDefault sets it again.
            LocalPushScheduler scheduler = LocalPushScheduler.getInstance();
            scheduler.cancel();

            showNoticeIfNeeded();
            // The push extras are handled here, before onPostResume calls the subclass's
            // onNewIntentReceived.
            if (hasNewIntent) {
                handlePushIntent();
            }
        }
    }

    /**
     * The flag is cleared after onNewIntentReceived, so a later resume with no new intent does not
     * run it again.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        // While the passcode lock is shown, the flag is kept for the resume that follows unlocking.
        if (passCodeShown) {
            return;
        }
        if (hasNewIntent) {
            onNewIntentReceived();
        }
        hasNewIntent = false;
    }

    @Override
    protected void onPause() {
        k.b(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        talkHelper.release();
        rewardVideoHandler.setRewardVideoListener(null);
        super.onDestroy();
    }

    /**
     * With an error showing, back removes the overlay and finishes. A non-progress overlay, such
     * as an error or information page, is only removed and the key is consumed. A ProgressFragment
     * overlay is removed and back then goes on to the default handling.
     */
    @Override
    public void onBackPressed() {
        if (hasError) {
            hideCoverFragment();
            finish();

        } else {
            if (coverFragment != null) {
                boolean isHideOnly = coverFragment.getClass() != ProgressFragment.class;
                hideCoverFragment();

                if (isHideOnly) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * When the video is ready it is shown, and the chat opens later from onAdClose through
     * pendingIntent. Otherwise the intent starts at once, with the id and requestCode extras added
     * only on this path.
     */
    protected void showAdBeforeStart(Intent intent, long requestId) {
        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("");
        } else {
            intent.putExtra("id", requestId);
            intent.putExtra("requestCode", this.requestCodeAd);
            startActivityForResult(intent, requestCodeAd);
        }
    }

    /**
     * Does nothing while the video has not loaded.
     */
    protected void showRewardVideo() {
        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("");
        }
    }

    /**
     * Before the first successful login this runs the full task; afterwards it only asks the
     * runner to go to its next step.
     */
    protected void runLoginFlow() {
        if (isLoginCompleted) {
            loginTaskRunner.goNext();

        } else {
            loginTaskRunner.doTask();
        }
    }

    protected void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    /**
     * Mirrors the RewardVideoListener callbacks. rewardVideoListener forwards each event to the
     * instance set through setVideoAdListener, and skips the call when none is set.
     */
    public interface VideoAdListener {

        void onVideoLoaded(String util);

        void onVideoLoadFailed(String util);

        void onAdShown();

        void onAdClosed(boolean value, String name, float price);

        void onShowFailed(String util);

        void onVideoClicked(String util);
    }

    protected RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            Log.d("Mobvista", "onVideoLoadSuccess : " + unitId);
            if (videoAdListener != null) {
                videoAdListener.onVideoLoaded(unitId);
            }
        }

        @Override
        public void onVideoLoadFail(String unitId) {
            Log.d("Mobvista", "onVideoLoadFail : " + unitId);
            if (videoAdListener != null) {
                videoAdListener.onVideoLoadFailed(unitId);
            }
        }

        @Override
        public void onAdShow() {
            Log.d("Mobvista", "onAdShow");
            if (videoAdListener != null) {
                videoAdListener.onAdShown();
            }
        }

        @Override
        public void onAdClose(boolean value, String name, float price) {
            Log.d("Mobvista", "onAdClose : " + name);

            // After the user agreed to watch, this starts the stored chat and clears the flag so a
            // later close does not reopen it. It also sets the stored free-talk count to 0 and
            // clears PreferenceKeyNeedToViewAds, which startTalkWithRewardAd reads.
            if (shouldOpenAfterAd && pendingIntent != null) {
                startActivityAfterAd(pendingIntent);
                shouldOpenAfterAd = false;

                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                preferenceHelper.putInt("PreferenceKeyCountTalkFree", 0);
                preferenceHelper.putBoolean("PreferenceKeyNeedToViewAds", false);

            }

            if (videoAdListener != null) {
                videoAdListener.onAdClosed(value, name, price);
            }
        }

        @Override
        public void onShowFail(String unitId) {
            Log.d("Mobvista", "onShowFail : " + unitId);
            if (videoAdListener != null) {
                videoAdListener.onShowFailed(unitId);
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            Log.d("Mobvista", "onVideoAdClicked : " + unitId);
            if (videoAdListener != null) {
                videoAdListener.onVideoClicked(unitId);
            }
        }
    };

    /**
     * onPreAPIRequest covers the screen with a progress overlay. onAPISuccess removes that overlay
     * and then chooses between an error, a ban dialog or storing the profile.
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createApiCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
                showDefaultFragment();
            }

            @Override
            public void onAPISuccess(Object result) {
                hideCoverFragment();

                // The cast requires the login runner to deliver an ICBaseAPIResult.
                final ICBaseAPIHelper.ICBaseAPIResult baseApiResult = (ICBaseAPIHelper.ICBaseAPIResult) result;
                // The update flag and the newcomer preference are written before the status check,
                // so they are stored even when the status is not OK.
                needsUpdate = !baseApiResult.userInfo().isLastAppVersion();
                preferences.putBoolean("isNewCommer", baseApiResult.userInfo()
                        .isNewCommer());

                if (!baseApiResult.isStatusOK()) {
                    handleApiError(baseApiResult);

                } else {
                    ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo userInfo = baseApiResult.userInfo();
                    if (userInfo.isEternalBanned()) {
                        showEternalBanDialog();

                    } else if (userInfo.isTemporaryBanned()) {
                        showTemporaryBanDialog();

                    } else {
                        // Only a user with an OK status who is not banned reaches this point. The
                        // id and the profile fields are saved before onLoginComplete marks the
                        // login done.
                        preferences.putLong("userID", userInfo.id);

                        ProfileStore profileStore = ProfileStore.getInstance();
                        profileStore.saveUserName(userInfo.name).saveUserToken(userInfo.user_token_id)
                                .saveSex(userInfo.sex_id).saveAge(userInfo.age_id).saveArea(userInfo.area_id)
                                .saveUserIntroduction(userInfo.self_introduction)
                                .saveOriginalIconUrl(userInfo.icon_original_url)
                                .saveThumbnailUrl(userInfo.icon_thumbnail_url);

                        onLoginComplete();
                    }
                }
            }

            @Override
            public void onAPIFailure(Object result) {
                final ICBaseAPIHelper.ICBaseAPIResult baseApiResult = (ICBaseAPIHelper.ICBaseAPIResult) result;
                // Maintenance goes to the default IC_APICallbacks handling; every other failure
                // gets the error overlay.
                if (!baseApiResult.isStatusMaintenance()) {
                    handleApiError(baseApiResult);
                } else {
                    super.onAPIFailure(result);
                }
            }

            @Override
            public void onAPISkipped() {
                onLoginComplete();
            }

            @Override
            public String createErrorMessage(Object result) {
                return "ログインに失敗しました";
            }
        };
    }

    /**
     * The checks run in order and the first match wins; if none matches, the type stays UNKNOWN.
     * hasError stays true until onRetry, which changes what back and submit do.
     */
    protected void handleApiError(ICBaseAPIHelper.ICBaseAPIResult result) {
        hasError = true;

        final LoginErrorFragment errorFragment = new LoginErrorFragment().setListener(this);
        LoginErrorFragment.LoginErrorType errorType = LoginErrorFragment.LoginErrorType.UNKNOWN;
        if (result.isErrorByEmptyResponse()) {
            errorType = LoginErrorFragment.LoginErrorType.EMPTY_RESPONSE;

        } else if (result.isErrorToParseJSON()) {
            errorType = LoginErrorFragment.LoginErrorType.PARSE_JSON;

        } else if (result.isStatusError()) {
            errorType = LoginErrorFragment.LoginErrorType.API_STATUS_ERROR;

        } else if (result.isStatusMaintenance()) {
            errorType = LoginErrorFragment.LoginErrorType.API_STATUS_MAINTENANCE;
        }
        errorFragment.setErrorType(errorType);

        showCoverFragment(errorFragment);
    }

    /**
     * Any button on the dialog leads to the home screen.
     */
    protected void showEternalBanDialog() {
        new MessageDialog(this).setTitle(R.string.dialog_eternal_banned_title,
                R.string.dialog_eternal_banned_message).setCallback(new BaseDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                goToHome();
            }
        }).showDialog();
    }

    /**
     * Any button on the dialog leads to the home screen.
     */
    protected void showTemporaryBanDialog() {
        new MessageDialog(this).setTitle(R.string.dialog_temporary_banned_title,
                R.string.dialog_temporary_banned_message).setCallback(new BaseDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                goToHome();
            }
        }).showDialog();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity to the front and finishes the
     * activities above it in the task.
     */
    protected void goToHome() {
        Intent intent = new Intent(this, ICHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("force_finish", true);
        startActivity(intent);
    }

    /**
     * Overrides have to call this, or isLoginCompleted stays false and every resume reruns doTask.
     */
    protected void onLoginComplete() {
        isLoginCompleted = true;
    }

    /**
     * After an error the submit button closes the screen; otherwise it only dismisses the overlay.
     */
    @Override
    public void onSubmit() {
        if (hasError) {
            finish();

        } else {
            hideCoverFragment();
        }
    }

    /**
     * Clears the error state before rerunning login, so a new failure can set it again.
     */
    @Override
    public void onRetry() {
        hasError = false;
        hideCoverFragment();
        runLoginFlow();
    }

    /**
     * The current overlay is removed first, so the container holds one cover at a time.
     * commitAllowingStateLoss lets API callbacks call this after the state has been saved, at the
     * cost of losing the change if the state is restored. A null fragment is ignored.
     */
    protected void showCoverFragment(InputFragment fragment) {
        if (fragment != null) {
            hideCoverFragment();
            coverFragment = fragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.home_cover_container, coverFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * coverFragment is set to null even when the removal throws, so later calls do not try the
     * same removal again.
     */
    protected void hideCoverFragment() {
        if (coverFragment != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.remove(coverFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            coverFragment = null;
        }
    }

    /**
     * The view must exist and be a RelativeLayout, or the cast or getWindowToken throws.
     * HIDE_IMPLICIT_ONLY leaves a keyboard that the user opened explicitly in place.
     */
    public void hideKeyboardImplicit(int viewId) {
        RelativeLayout container = (RelativeLayout) findViewById(viewId);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(container.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Same lookup rules as above. HIDE_NOT_ALWAYS leaves a keyboard that was forced open in place.
     */
    public void hideKeyboardNotAlways(int viewId) {
        RelativeLayout container = (RelativeLayout) findViewById(viewId);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(container.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Covers the screen with a progress overlay; back and onAPISuccess remove it.
     */
    public void showDefaultFragment() {
        ProgressFragment progressFragment = new ProgressFragment();
        showCoverFragment(progressFragment);
    }

    public void onCoverClosed() {
        hideCoverFragment();
    }

    protected void showBanWordError() {
        toastPresenter.showResource(R.string.profile_edit_result_include_ban_word);
    }

    /**
     * Reads the mode stored by savePushData. Only "information" acts, and showPushDialog then
     * blanks the stored values, so the dialog appears once.
     */
    protected void checkPushMode() {
        String pushMode = PreferenceHelper.getInstance().getStringOrEmpty(
                "GCMPushMode");

        if (!pushMode.isEmpty()) {
            if (pushMode.equals("chat")) {
                // pass 'chat' push
            } else if (pushMode.equals("reply")) {
                // pass 'reply' push
            } else if (pushMode.equals("information")) {
                showPushDialog();
            }
        }
    }

    /**
     * Returns without action on a missing intent, missing extras, a missing mode or an unknown
     * mode. Only information pushes are saved for later display, but chat, reply and information
     * all reach onPushOpened.
     */
    protected void handlePushIntent() {
        if (currentIntent == null) {
            return;
        }
        final Bundle bundle = currentIntent.getExtras();
        if (bundle == null) {
            return;
        }
        final String pushMode = bundle.getString("push_mode");
        if (pushMode == null) {
            return;
        }

        final boolean isChatMode = pushMode.equals("chat");
        final boolean isReplyMode = pushMode.equals("reply");
        final boolean isInformationMode = pushMode.equals("information");
        final boolean isUnknownMode = !isChatMode && !isReplyMode && !isInformationMode;
        if (isUnknownMode) {
            return;
        }

        final String message = bundle.getString("message");
        if (isInformationMode) {
            savePushData(bundle);

        }
        onPushOpened();
    }

    /**
     * Each value is stored as it is read from the bundle, including null when the extra is absent.
     */
    protected void savePushData(Bundle bundle) {
        String pushMode = bundle.getString("push_mode");
        String message = bundle.getString("message");
        String linkUrl = bundle.getString("link_url");
        PreferenceHelper.getInstance()
                .putString("GCMPushMode", pushMode)
                .putString("GCMPushMessage", message)
                .putString("GCMPushLinkUrl", linkUrl);
    }

    /**
     * The stored keys are blanked right after the overlay is queued, so checkPushMode's isEmpty
     * test skips until the next information push.
     */
    protected void showPushDialog() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        String message = preferenceHelper.getStringOrEmpty("GCMPushMessage");
        String linkUrl = preferenceHelper.getStringOrEmpty("GCMPushLinkUrl");

        InformationFragment pushDialogFragment = new InformationFragment().setInformation(message, linkUrl)
                .setListener(this);
        showCoverFragment(pushDialogFragment);

        PreferenceHelper.getInstance()
                .putString("GCMPushMode", "")
                .putString("GCMPushMessage", "")
                .putString("GCMPushLinkUrl", "");
    }

    protected void clearSession() {
        LocalPushScheduler.getInstance().scheduleDefault();
    }

    /**
     * A one-shot notice: the preference is cleared after the dialog is shown, and the return value
     * says whether it was shown.
     */
    protected boolean showNoticeIfNeeded() {
        boolean noticeNeedsToShow = PreferenceHelper.getInstance()
                .getBoolean("PreferenceKeyForShowNoticeMessage", false);

        if (noticeNeedsToShow) {
            new MessageDialog(this).setTitle(R.string.dialog_notice_for_users_title,
                    R.string.dialog_notice_for_users_message).setCallback(new BaseDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                }
            }).showDialog();

            PreferenceHelper.getInstance().putBoolean("PreferenceKeyForShowNoticeMessage", false);
            return true;
        } else {
            return false;

        }
    }

    /**
     * The overlay is removed after the browser intent is started.
     */
    @Override
    public void onLinkClicked(String linkURL) {
        openExternalUrl(linkURL);
        hideCoverFragment();
    }

    /**
     * The sex, age and area labels are looked up here, so the profile screen receives both the ids
     * and the display labels.
     */
    protected Intent createUserProfileIntent(long talkId,
                                             long userId,
                                             String userName,
                                             int userSexId,
                                             int userAgeId,
                                             int userAreaId,
                                             String userToken,
                                             String userTitle,
                                             String userSelfIntroduction,
                                             String userIcon
    ) {
        ProfileStore profileStore = ProfileStore.getInstance();
        return new Intent(this, ICUserProfileActivity.class)
                .putExtra("id", talkId)
                .putExtra("userId", userId)
                .putExtra("userName", userName)
                .putExtra("userSexId", userSexId)
                .putExtra("userAgeId", userAgeId)
                .putExtra("userAreaId", userAreaId)
                .putExtra("userSex", profileStore.getSexLabel(userSexId))
                .putExtra("userAge", profileStore.getAgeLabel(userAgeId))
                .putExtra("userArea", profileStore.getAreaLabel(userAreaId))
                .putExtra("userToken", userToken)
                .putExtra("title", userTitle)
                .putExtra("selfIntroduction", userSelfIntroduction)
                .putExtra("iconThumbnailURL", userIcon);
    }

    /**
     * Null and empty links are ignored. An ACTION_VIEW intent with no matching activity makes
     * startActivity throw ActivityNotFoundException.
     */
    protected void openExternalUrl(String linkURL) {
        if (linkURL == null || linkURL.length() == 0) {
            return;
        }
        Uri url = Uri.parse(linkURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(intent);
    }

    /**
     * With no video required by TalkQuota and PreferenceKeyNeedToViewAds false, the chat opens at
     * once. If a video is required but not loaded, the chat still opens at once. Otherwise a
     * dialog asks the user to watch. For example, with the quota check false, the preference true
     * and the video ready, the dialog shows; POSITIVE shows the video, and the chat opens from
     * onAdClose.
     */
    protected void startTalkWithRewardAd(final long talkId,
                                         long userId,
                                         String userName,
                                         int userSexId,
                                         int userAgeId,
                                         int userAreaId,
                                         String userToken,
                                         long commentId,
                                         String comment,
                                         String datetime) {
        Intent chatIntent = null;
        // A null comment gives a plain chat intent; otherwise the comment id, text and time are
        // added.
        if (comment == null) {
            chatIntent = createChatRoomIntent(userId, userName, userSexId,
                    userAgeId, userAreaId, userToken);
        } else {
            chatIntent = createChatRoomIntentWithComment(userId, userName, userSexId,
                    userAgeId, userAreaId, userToken, commentId, comment, datetime);
        }

        if (chatIntent != null) {
            pendingIntent = chatIntent;
        }

        if (!TalkQuota.getInstance().mustWatchVideoForChat()
                && !preferences.getBooleanOrFalse("PreferenceKeyNeedToViewAds")) {
            chatIntent.putExtra("id", talkId);
            chatIntent.putExtra("requestCode", requestCodeAd);
            startActivityForResult(chatIntent, requestCodeAd);
        } else if (!rewardVideoHandler.isReady()) {
            chatIntent.putExtra("id", talkId);
            chatIntent.putExtra("requestCode", requestCodeAd);
            startActivityForResult(chatIntent, requestCodeAd);
        } else {
            // A final copy of the intent, so the dialog callback can capture it.
            final Intent rewardIntent = chatIntent;

            new MessageDialog(this).setTitle(R.string.dialog_watch_video_for_talk_free_title,
                    R.string.dialog_watch_video_for_talk_free_message).setCallback(new BaseDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClick(BaseDialogFragment.ButtonType buttonType) {
                    if (buttonType == BaseDialogFragment.ButtonType.POSITIVE) {
                        isAdWatched = true;
                        shouldOpenAfterAd = true;
                        showAdBeforeStart(rewardIntent, talkId);
                    }
                }
            }).showDialog();
        }
    }

    /**
     * Free talk is granted through TalkQuota before the chat activity starts.
     */
    protected void startActivityAfterAd(Intent intent) {
        TalkQuota.getInstance().grantTalkFree();
        startActivity(intent);
    }

    protected void onCommentClicked(ICCommentListView.CommentItem item) {
        // iconUrl fills the userToken parameter, which createChatRoomIntent writes to
        // the "user_icon_thumbnail_url" extra.
        startTalkWithRewardAd(item.id, item.userId, item.userName, item.sexId, item.ageId,
                item.areaId, item.iconUrl, item.id, item.content, item.created);
    }

    /**
     * The comment id is passed on as the talk id. The values -1 and null give a chat intent
     * without comment extras.
     */
    protected void startUserTalk(long commentId, long userId, String userName,
                                 int sexId, int ageId, int areaId, String userToken) {
        startTalkWithRewardAd(commentId, userId, userName, sexId, ageId, areaId,
                userToken, -1, null, null);
    }

    /**
     * The "talk_type" extra is always CONTACT here; ChatListBaseActivity.getTalkType reads that
     * key back as a serializable.
     */
    protected Intent createChatRoomIntent(long userId, String userName,
                                          int sexId, int ageId, int areaId, String userToken) {
        return new Intent(this, ICChatRoomActivity.class)
                .putExtra("talk_type", ChatListBaseActivity.TalkType.CONTACT)
                .putExtra("user_id", userId)
                .putExtra("user_name", userName)
                .putExtra("user_sex_id", sexId)
                .putExtra("user_age_id", ageId)
                .putExtra("user_area_id", areaId)
                .putExtra("user_icon_thumbnail_url", userToken);
    }

    /**
     * Builds the plain chat intent and adds the comment extras on top of it.
     */
    protected Intent createChatRoomIntentWithComment(long userId, String userName,
                                                     int sexId, int ageId, int areaId, String userToken,
                                                     long commentId, String comment, String datetime) {
        return createChatRoomIntent(userId, userName, sexId, ageId, areaId, userToken)
                .putExtra("target_comment_id", commentId)
                .putExtra("content", comment)
                .putExtra("datetime", datetime);
    }

    /**
     * Opens the lock screen in UNLOCK_PERMIT mode; onResume calls this when isPassCodeRequired
     * holds.
     */
    protected void startPassCodeLock() {
        startActivity(new Intent(this, ICPassCodeLockActivity.class)
                .putExtra("pass_code_param_key_mode", PassCodeActivity.PassCodeMode.UNLOCK_PERMIT));
    }

    /**
     * Both the static enabled switch and a stored passcode are needed.
     */
    protected boolean isPassCodeRequired() {
        return PasscodeStore.enabled
                && PasscodeStore.hasPasscode(this);
    }

    /**
     * Adds without replacing, so fragments already in the container stay. The commit is allowed to
     * lose state, as in showCoverFragment.
     */
    protected void addFragment(int container, Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
