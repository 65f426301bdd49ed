/*
 * Runs the five-tab home screen (comments, gallery, footprints, talks, profile) and serves as the
 * listener for its tab fragments, overlay panels, dialogs, camera results and ad callbacks.
 * onCreate builds the system-info and push-info API helpers and starts the ad SDKs. onPostCreate
 * fills tabFragments in index order and shows the tab the tab bar reports. After login,
 * onLoginComplete fetches system info, handleSystemInfo writes it to the local SQLite tables, and
 * continueStartup runs the first-run dialogs, loads comments and badges, and finally requests push
 * info. User actions arrive through listener methods that open cover fragments or dialogs, or
 * start API helpers whose callbacks refresh the fragments. Shared state is held in currentTab and
 * flags such as reloadPending, badgesStale, withdrawalRequested and the inherited isAdWatched.
 */
package tw.evvebex.frisbeetalk.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.app.library.activity.PassCodeActivity;
import com.app.library.fragment.SelectableFragment;
import com.app.library.fragment.dialog.BaseDialogFragment;
import com.app.library.api.BaseApiHelper;
import com.app.library.common.AppSettingsIntent;
import com.app.library.common.ToastHelper;
import com.app.library.share.AppInfoHelper;
import com.app.library.share.ShareHandler;
import com.app.library.util.CameraHelper;
import com.app.library.util.PasscodeStore;
import com.igaworks.IgawCommon;
import com.ironsource.mediationsdk.k;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdListener;
import com.pelvarix.ads.PelvarixAdRequest;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nend.android.NendAdInterstitial;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseTalkActivity;
import tw.evvebex.frisbeetalk.activities.base.ChatListBaseActivity;
import tw.evvebex.frisbeetalk.fragments.CommentHomeTabFragment;
import tw.evvebex.frisbeetalk.fragments.FootPrintListFragment;
import tw.evvebex.frisbeetalk.fragments.GalleryListFragment;
import tw.evvebex.frisbeetalk.fragments.ICBannerADFragment;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment.HeaderButton;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment.HeaderTitle;
import tw.evvebex.frisbeetalk.fragments.ICHomeTabFragment;
import tw.evvebex.frisbeetalk.fragments.MyProfileFragment;
import tw.evvebex.frisbeetalk.fragments.TalkUserHomeTabFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.ConfirmDialog;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.fragments.overview.IconEditMenuFragment;
import tw.evvebex.frisbeetalk.fragments.overview.OverviewShareFragment;
import tw.evvebex.frisbeetalk.fragments.overview.PasscodeLockMenuFragment;
import tw.evvebex.frisbeetalk.fragments.overview.PostCommentFragment;
import tw.evvebex.frisbeetalk.fragments.overview.ProfilePickerFragment;
import tw.evvebex.frisbeetalk.fragments.overview.ReplyCommentFragment;
import tw.evvebex.frisbeetalk.fragments.overview.SearchIdFragment;
import tw.evvebex.frisbeetalk.fragments.overview.SearchPickerFragment;
import tw.evvebex.frisbeetalk.fragments.overview.WithdrawalFragment;
import tw.evvebex.frisbeetalk.fragments.overview.base.PickerDrumFragment;
import tw.evvebex.frisbeetalk.modules.AppConfig;
import tw.evvebex.frisbeetalk.modules.PrefsManager;
import tw.evvebex.frisbeetalk.modules.ads.AppodealAdManager;
import tw.evvebex.frisbeetalk.modules.ads.FacebookInterstitialAdManager;
import tw.evvebex.frisbeetalk.modules.ads.MobvistaRewardVideoManager;
import tw.evvebex.frisbeetalk.modules.ads.PelvarixAdManager;
import tw.evvebex.frisbeetalk.modules.apis.ICDeleteCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICDeleteFootPrintAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICDeleteImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICDeleteReplyAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICDeleteTalkAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetBadgeAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetPushInfoAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetSystemAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICPutImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBanAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetResignAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.boot.BootPreferences;
import tw.evvebex.frisbeetalk.modules.localdb.ChatDatabaseHelper;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.modules.storage.NendAdHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.LoginTracker;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;
import tw.evvebex.frisbeetalk.modules.user.TalkQuota;
import tw.evvebex.frisbeetalk.modules.external.ads.MaioAdManager;
import tw.evvebex.frisbeetalk.modules.external.share.FacebookShareFallback;
import tw.evvebex.frisbeetalk.modules.external.share.LineShareFallback;
import tw.evvebex.frisbeetalk.modules.external.share.TwitterShareFallback;
import tw.evvebex.frisbeetalk.views.ICProfileContainerView;
import tw.evvebex.frisbeetalk.views.grids.ICGalleryGridView;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView;
import tw.evvebex.frisbeetalk.views.lists.ICFootPrintListView;
import tw.evvebex.frisbeetalk.views.lists.ICReplyListView;
import tw.evvebex.frisbeetalk.views.lists.ICTalkUserListView;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

/**
 * ホーム.コメント、ギャラリー、足あと、トーク、プロフィールタブを持つ.
 */
public class ICHomeActivity extends BaseTalkActivity
        implements View.OnClickListener, BaseDialogFragment.OnButtonClickListener, SelectableFragment.OnSelectListener,
        CameraHelper.ResultListener, BaseTalkActivity.VideoAdListener,
        CommentHomeTabFragment.CommentHomeListener,
        FootPrintListFragment.FootPrintListener, OverviewShareFragment.ShareListener,
        PickerDrumFragment.PickerDrumListener, IconEditMenuFragment.IconEditListener,
        ReplyCommentFragment.ReplyCommentListener, WithdrawalFragment.WithdrawalListener, PasscodeLockMenuFragment.PasscodeLockMenuListener,
        GalleryListFragment.GalleryListener, MyProfileFragment.ProfileActionListener,
        TalkUserHomeTabFragment.TalkUserHomeListener,
        MobvistaRewardVideoManager.MobvistaRewardVideoCallback {

    /**
     * ホーム処理のタブグループ.
     */
    protected ICHomeTabFragment homeTabFragment;

    /**
     * システム情報読み込み通信ヘルパー.
     */
    protected BaseApiHelper systemInfoHelper;

    /**
     * PUSH情報読み込み通信ヘルパー.
     */
    protected BaseApiHelper pushInfoHelper;

    /**
     * 選択中のタブの位置(0〜4).
     */
    protected int currentTab;

    /**
     * コメント一覧フラグメント.
     */
    protected CommentHomeTabFragment commentListFragment;

    /**
     * ギャラリー一覧フラグメント.
     */
    protected GalleryListFragment galleryFragment;

    /**
     * 足あと一覧フラグメント.
     */
    protected FootPrintListFragment footprintFragment;

    /**
     * トーク会話一覧フラグメント.
     */
    protected TalkUserHomeTabFragment talkListFragment;

    /**
     * プロフィールフラグメント.
     */
    protected MyProfileFragment profileFragment;

    /**
     * コメント返信入力フラグメント.
     */
    protected PostCommentFragment postPanelFragment;

    /**
     * Panel looked up in onPostCreate from R.id.home_edit_text_panel. setEditPanelVisible switches
     * it between VISIBLE and INVISIBLE when the header is shown or hidden. hideEditPanel sets it
     * to GONE after a profile edit is saved or cancelled.
     */
    protected View editPanel;

    /**
     * Settings table created in onCreate. It supplies the review count compared in
     * continueStartup, the store URL read by getStoreUri, and the review content read by
     * showReviewRequestDialog.
     */
    protected SettingTable userProfileHelper;

    /**
     * 取得したバッジ情報を保持する.
     */
    protected boolean hasUnreadBadge;

    /**
     * 各子フラグメント、各タブ設定値を持つWrapperの配列.<br />
     * 順序はIndex通りである.
     */
    protected ArrayList<LabelProvider> tabFragments = new ArrayList<LabelProvider>();

    /**
     * 子画面に遷移している場合はtrue.
     */
    protected boolean reloadPending = false;

    /**
     * 起動後最初の一度だけレビュー依頼の判定を行うフラグ.
     */
    protected boolean initialSetupPending = true;

    /**
     * アップデートダイアログ表示の必要フラグ.
     */
    protected boolean updateDialogPending = true;

    /**
     * 退会処理時にtrue.パスコード要求を一度だけ省く.
     */
    protected boolean skipBackPress = false;

    /**
     * 画面が一時停止されたらtrue.BADGE一覧の再読み込みが必要.
     */
    protected boolean badgesStale = true;

    /**
     * 初回のコメントタブロード時にtrue.
     */
    protected boolean firstTabLoad = true;

    /**
     * 退会確認後、リワード動画を閉じた時に退会処理を行う場合にtrue.
     */
    protected boolean withdrawalRequested = false;

    /**
     * Both API helpers have to exist before login completes, because onLoginComplete calls
     * systemInfoHelper.doTask() and the success path ends in pushInfoHelper.doTask(). The ad SDKs
     * are started here so they load while the user is still in the login flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userProfileHelper is set before anything else because continueStartup and getStoreUri
        // read it later.
        userProfileHelper = new SettingTable(this);
        // Each helper is built once and its callbacks attached once, so every later doTask() call
        // reuses the same callbacks object.
        systemInfoHelper = new ICGetSystemAPIHelper(this).setOnAPICallbacks(createSystemInfoCallbacks());
        pushInfoHelper = new ICGetPushInfoAPIHelper(this).setOnAPICallbacks(createPushInfoCallbacks());

        //nend初期化
        NendAdHelper.getInstance().attach(this)
                .setListener(createInterstitialListener()
                ).loadAd();

        //Maio SDK初期化
        MaioAdManager.getInstance().init(this);

        //Dorlatro SDK 初期化.
        it.dorlatro.sdk.b_2.a(
                this, AppConfig.FeatureFlags.ApiCredentials.getClientId(), AppConfig.FeatureFlags.ApiCredentials.getApiKey());

        //Facebook audience network
        FacebookInterstitialAdManager.getInstance().load(this);

        //IronSource interstitial, Mopub Banner Ad
        setupInterstitialAds();
        // The MoPub banner fragment is attached only from the initialization listener, so the
        // banner container stays empty until the SDK reports that it is ready.
        initMopubSdk();

        //Appodeal interstitialAd予備
        AppodealAdManager.getInstance().init(this);

        //VPON ad
        PelvarixAdManager.getInstance().createInterstitialAd(this, "YOUR_VPON_AD_ID");
        // Registers this activity as the video-ad listener, which routes onAdClosed and the other
        // video callbacks here. Without it, onWithdrawalConfirmed and onReplyClick would start a
        // video but never learn when it closed, so no resign request would be sent and no
        // free-reply reward would be granted.
        setVideoAdListener(this);
    }

    /**
     * Passes an anonymous listener to k.a. Both the close event and a successful show call k.c().
     * A failed show hands over to showInterstitialAd, the fallback path. The ready, opened and
     * clicked events only carry comments.
     */
    protected void setupInterstitialAds() {
        k.a(new com.ironsource.mediationsdk.f.j() {

            @Override
            public void onInterstitialAdReady() {
                //インタースティシャル広告準備完了
            }

            @Override
            public void onInterstitialAdLoadFailed(com.ironsource.mediationsdk.d.b_2 error) {
                //インタースティシャル広告取得失敗
                Log.d("IronSource", "onInterstitialAdLoadFailed : " + error);
            }

            @Override
            public void onInterstitialAdOpened() {
                //インタースティシャル広告を開くと呼び出されます
            }

            @Override
            public void onInterstitialAdClosed() {
                //ユーザーが広告を閉じたときに呼び出されます
                k.c();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                //インタースティシャル広告が表示されたときに呼び出されます
                k.c();
            }

            @Override
            public void onInterstitialAdShowFailed(com.ironsource.mediationsdk.d.b_2 error) {
                //インタースティシャル広告の表示に失敗したときに呼び出されます
                Log.d("IronSource", "onInterstitialAdShowFailed : " + error);

                // A failed show does not retry through k. It goes straight to the configManager
                // fallback.
                showInterstitialAd();
            }

            @Override
            public void onInterstitialAdClicked() {
                //ユーザーがインタースティシャルをクリックしたときに呼び出されます
            }

        });
    }

    /**
     * IronSourceの表示に失敗した場合の代替インタースティシャル広告表示.
     */
    private void showInterstitialAd(){
        // configManager belongs to the base class. When it is null, no fallback ad is shown.
        // Otherwise the calls run in a fixed order: attach the callback, init with the spot id,
        // load, then show with that same spot id.
        if (configManager != null){
            configManager.setCallback(this);
            configManager.init(this, "YOUR_AD_SPOT_ID");
            configManager.load();
            configManager.show("YOUR_AD_SPOT_ID");
        }
    }

    /**
     * Used only when the second video source fails to load or to show (onVideoLoadFail2,
     * onShowFail2). It asks PelvarixAdManager to load an interstitial and, when the manager holds
     * one, attaches a listener that shows it as soon as it is received. The remaining events are
     * only logged.
     */
    private void setVponAdListener(){
        PelvarixAdManager.getInstance().loadInterstitialAd();
        if (PelvarixAdManager.getInstance().interstitialAd != null)  {
            PelvarixAdManager.getInstance().interstitialAd.setAdListener(new PelvarixAdListener() {
                @Override
                public void onPelvarixReceiveAd(PelvarixAd ad) {
                    Log.e("Vpon", "onPelvarixReceiveAd : " + ad);
                    // The ad is shown at the moment it arrives, so a late load still pops up over
                    // whatever screen is current.
                    PelvarixAdManager.getInstance().showInterstitialAd();
                }

                @Override
                public void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode) {
                    Log.e("Vpon", "onPelvarixFailedToReceiveAd : " + errorCode.name());
                }

                @Override
                public void onPelvarixPresentScreen(PelvarixAd ad) {
                    Log.e("Vpon", "onPelvarixPresentScreen : " + ad);
                }

                @Override
                public void onPelvarixDismissScreen(PelvarixAd ad) {
                    Log.e("Vpon", "onPelvarixDismissScreen : " + ad);
                }

                @Override
                public void onPelvarixLeaveApplication(PelvarixAd ad) {
                    Log.e("Vpon", "onPelvarixLeaveApplication : "+ ad);
                }
            });

        }
    }

    /**
     * Nendインタースティシャル広告のListener.
     */
    protected NendAdHelper.Callback createInterstitialListener(){
        // Every callback is empty, so the ad loaded in onCreate is never acted on here, whether it
        // succeeds, fails or is closed.
        return new NendAdHelper.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(NendAdInterstitial.NendAdInterstitialStatusCode statusCode) {

            }

            @Override
            public void onClose() {

            }
        };
    }

    /**
     * Tab fragments are built here, after the layout from initViews exists. The order of
     * tabFragments is the tab index used by selectTab, setHeaderTitleForTab, onItemSelected,
     * onItemReselected and onTrashClicked: 0 comments, 1 gallery, 2 footprints, 3 talks, 4
     * profile. Reordering these adds would break the index casts in onTrashClicked.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        commentListFragment = new CommentHomeTabFragment().setListener(this);
        galleryFragment = new GalleryListFragment().setListener(this);
        // The activity implements several listener interfaces, and the explicit cast fixes which
        // one is passed to this setListener.
        footprintFragment = new FootPrintListFragment().setListener((FootPrintListFragment.FootPrintListener) this);
        talkListFragment = new TalkUserHomeTabFragment().setListener(this);
        profileFragment = new MyProfileFragment().setListener(this);

        tabFragments.add(commentListFragment);
        tabFragments.add(galleryFragment);
        tabFragments.add(footprintFragment);
        tabFragments.add(talkListFragment);
        tabFragments.add(profileFragment);
        // The post panel is not a tab. It is shown as a cover fragment by onClick, onReplyClick
        // and onLoginClick, and the listener it gets depends on which of those opened it.
        postPanelFragment = new PostCommentFragment();

        FragmentManager fm = getSupportFragmentManager();
        // homeTabFragment comes from the static layout. It is assigned before selectTab so that
        // showTabFragment can sync the tab bar's selected index during this first call.
        if (fm != null) {
            homeTabFragment = (ICHomeTabFragment) fm.findFragmentById(R.id.home_tab_fragment);
            homeTabFragment.setListener(this);
            selectTab(homeTabFragment.getSelectedIndex());
        }

        // setupEditPanel checks for null itself, so a layout without the panel only skips the
        // button wiring.
        editPanel = findViewById(R.id.home_edit_text_panel);
        setupEditPanel();
    }

    /**
     * force_finishが指定されていれば終了する.
     * @param intent new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Only the presence of the "force_finish" key matters. Its value is never read, and an
        // intent with no extras is ignored.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("force_finish")) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session start here pairs with IgawCommon.endSession() in onPause, so each visible period
        // is one session.
        IgawCommon.startSession(this);
    }

    /**
     * Counterpart of onNewIntentReceived: the same three fragments that are paused there are
     * reloaded or resumed here.
     */
    @Override
    protected void onPushOpened() {
        commentListFragment.reloadContent();
        galleryFragment.resumeContent();
        talkListFragment.resumeChildLists();
    }

    @Override
    protected void onNewIntentReceived(){
        commentListFragment.pauseContent();
        galleryFragment.pauseContent();
        talkListFragment.pauseChildLists();
    }

    @Override
    public void onPause() {
        // Marks the badges stale so that the next continueStartup reloads them, unless the talk
        // tab is showing.
        badgesStale = true;
        IgawCommon.endSession();

        super.onPause();
    }

    @Override
    public void onStop() {
        // clearSession runs before super.onStop(), while the base activity is still in its started
        // state.
        clearSession();

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The Pelvarix interstitial created in onCreate is destroyed before super.onDestroy(), while
     * the activity context is still valid.
     */
    @Override
    public void onDestroy() {
        //VPON ad 破棄
        PelvarixAdManager.getInstance().destroyInterstitialAd();

        super.onDestroy();
    }

    /**
     * CameraHelper gets the first claim on every result. When it returns true, nothing below runs,
     * not even super. Request 4444 comes from the comment user-icon profile screen, and 5555 comes
     * from the chat room. For 5555, OK and CANCELED both update the talk row with the returned
     * content and time, passing true for OK and false for CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!CameraHelper.onActivityResult(requestCode, resultCode, data)) {

            if (resultCode == RESULT_OK) {
                if (requestCode == 4444 && data != null) {
                    // The extra is read as Object and unboxed by the cast, so it must be present
                    // as a Long. An id of 0 means there is no comment to scroll to, and no reload
                    // happens.
                    long commentId = (long) data.getExtras().get("connected_comment_id");
                    if (commentId != 0) {
                        commentListFragment.loadComments(commentId);
                    }
                }
                if (requestCode == 5555 && data != null) {

                    String content = (String) data.getExtras().get("connected_content");
                    String datetime = (String) data.getExtras().get("connected_created");
                    long talkId = (long) data.getExtras().get("connected_talk_id");
                    // A talk row is updated only when there is a real id and a creation time to
                    // show.
                    if (talkId != 0 && datetime != null) {
                        this.talkListFragment.updateTalk(talkId, content, datetime, true);
                    }
                }
            }else if(resultCode == RESULT_CANCELED){
                if (requestCode == 5555 && data != null) {

                    String content = (String) data.getExtras().get("connected_content");
                    String datetime = (String) data.getExtras().get("connected_created");
                    long talkId = (long) data.getExtras().get("connected_talk_id");
                    if (talkId != 0 && datetime != null) {
                        this.talkListFragment.updateTalk(talkId, content, datetime, false);
                    }
                }

            }

            // super.onActivityResult runs only for results CameraHelper did not consume.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 起動初期のAPI接続後コールバック.
     */
    @Override
    protected void onLoginComplete() {
        // Starts the startup chain: system info, then handleSystemInfo, then continueStartup.
        // continueStartup runs only if the system-info request succeeds.
        super.onLoginComplete();
        systemInfoHelper.doTask();
    }

    /**
     * システム情報読み込み通信のコールバックを取得.
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createSystemInfoCallbacks() {
        // Failure falls back to the base callback's handling. Only success reaches
        // handleSystemInfo, so a failed fetch leaves the startup flow unfinished for this login.
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return null;
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handleSystemInfo((ICGetSystemAPIHelper.ICGetSystemAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    /**
     * The system info is written to SQLite before continueStartup, so screens opened from the
     * startup flow already see the new labels, ban words and settings. The modified string from
     * the result is stored under PreferenceKeyGetSystemLastModified.
     */
    protected void handleSystemInfo(ICGetSystemAPIHelper.ICGetSystemAPIResult apiResult) {
        saveSystemInfo(apiResult);
        PreferenceHelper.getInstance().putString("PreferenceKeyGetSystemLastModified", apiResult.getModifiedString());
        continueStartup();
    }

    /**
     * Nothing is written unless the result reports an update, so an unchanged response keeps the
     * existing tables. When it is updated, each of the four tables (labels, ban_words,
     * grouped_area_labels, settings) is emptied and refilled from the response, and the database
     * is closed at the end.
     */
    protected void saveSystemInfo(ICGetSystemAPIHelper.ICGetSystemAPIResult apiResult) {
        if (apiResult.isUpdated()) {
            ICGetSystemAPIHelper.ICGetSystemAPIResult.ICSystemInfo systemInfo = apiResult.getSystemInfo();
            SQLiteDatabase database = (new ChatDatabaseHelper(this)).getWritableDatabase();
            if (database != null) {
                // Label kinds are stored as fixed numbers: 1 for sexes, 2 for ages, 3 for areas.
                // Readers of the labels table must use the same numbers.
                Map<Integer, List<? extends ICGetSystemAPIHelper.ICGetSystemAPIResult.ICLabel>> labelMap = new HashMap<Integer, List<? extends ICGetSystemAPIHelper.ICGetSystemAPIResult.ICLabel>>();
                labelMap.put(1, systemInfo.sexes);
                labelMap.put(2, systemInfo.ages);
                labelMap.put(3, systemInfo.areas);
                // Deleting every row first means a label the server dropped disappears locally
                // instead of lingering.
                database.delete("labels", null, null);
                for (Map.Entry<Integer, List<? extends ICGetSystemAPIHelper.ICGetSystemAPIResult.ICLabel>> entry : labelMap.entrySet()) {
                    int kind = entry.getKey();
                    List<? extends ICGetSystemAPIHelper.ICGetSystemAPIResult.ICLabel> labels = entry.getValue();
                    for (ICGetSystemAPIHelper.ICGetSystemAPIResult.ICLabel label : labels) {
                        ContentValues values = new ContentValues();
                        values.put("kind", kind);
                        values.put("label_id", label.id);
                        values.put("label", label.label);
                        database.insert("labels", null, values);
                    }
                }
                database.delete("ban_words", null, null);
                for (ICGetSystemAPIHelper.ICGetSystemAPIResult.ICBanWord info : systemInfo.ban_words) {
                    ContentValues values = new ContentValues();
                    values.put("word", info.word);
                    // Each boolean scope flag is stored as an integer, 1 or 0.
                    values.put("for_comment", info.forComment() ? 1 : 0);
                    values.put("for_chat", info.forChat() ? 1 : 0);
                    values.put("for_self_introduction", info.forSelfIntroduction() ? 1 : 0);
                    values.put("for_name", info.forName() ? 1 : 0);
                    database.insert("ban_words", null, values);
                }
                database.delete("grouped_area_labels", null, null);
                // The sort column records the server's list order, starting at 1. Three grouped
                // areas A, B, C get sort values 1, 2 and 3.
                int seqSort = 0;
                for (ICGetSystemAPIHelper.ICGetSystemAPIResult.ICLabel label : systemInfo.grouped_areas) {
                    seqSort++;
                    ContentValues values = new ContentValues();
                    values.put("label_id", label.id);
                    values.put("label", label.label);
                    values.put("sort", seqSort);
                    database.insert("grouped_area_labels", null, values);
                }
                database.delete("settings", null, null);
                for (ICGetSystemAPIHelper.ICGetSystemAPIResult.ICSettings setting : systemInfo.settings) {
                    ContentValues values = new ContentValues();
                    values.put("setting_key", setting.setting_key);
                    values.put("setting_value", setting.setting_value);
                    database.insert("settings", null, values);
                }
                // Closed only inside the non-null branch, which is the only branch that opened a
                // usable database.
                database.close();
            }
        }
    }

    /**
     * The success callback is empty, so the push-info response is not used by this activity.
     * Failures go to the base handling.
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createPushInfoCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return null;
            }

            @Override
            public void onAPISuccess(Object apiResult) {
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    /**
     * API初期読み込み後、起動時のフロー制御.
     */
    protected void continueStartup() {
        // When ShowRulesAtFirst is set, only the rules screen opens. None of the rest runs on this
        // pass: no first-boot dialog, no list loads, no badges, no update or review dialogs, and
        // no push-info request.
        boolean showRulesAtFirst = BootPreferences.getFlag(this, "ShowRulesAtFirst");
        if (showRulesAtFirst) {
            startActivity(new Intent(this, ICRulesActivity.class));
        } else {
            // The first-boot dialog is gated by consumeFlag with the AppFirstBoot key.
            if (BootPreferences.consumeFlag(this, "AppFirstBoot")) {
                MessageDialog dialog = new MessageDialog(this);
                String title = getString(R.string.first_boot_dialog_app_title);
                String message = String.format(getString(R.string.first_boot_dialog_app_message), getString(R.string.app_name));
                dialog.setTexts(title, message).showDialog();
            }

            // reloadPending is set when the user left for a profile or chat screen. Returning from
            // there clears the flag and skips the comment reload for that one pass.
            if (isReloadPending()) {
                setReloadPending(false);
            } else {
                // The first load after creation calls refreshCurrentTab. Later passes call
                // loadComments(0), where 0 is the same "no target" id used by the 4444 result.
                if (firstTabLoad) {

                    commentListFragment.refreshCurrentTab();
                    firstTabLoad = false;
                } else {
                    commentListFragment.loadComments(0);
                }
            }

            // The talk and footprint fragments are told the user is logged in on every startup
            // pass, not only the first.
            talkListFragment.setLoginStatus(true);

            footprintFragment.setLoginStatus(true);

            // トークタブ以外ならBADGEを読み込む
            if (badgesStale && !homeTabFragment.isTalkTab()) {
                // The flag is cleared before the request so that another startup pass before the
                // next onPause does not fetch the badges again.
                badgesStale = false;
                loadBadges();
            }

            // needsUpdate comes from the base class. updateDialogPending limits the update dialog
            // to one showing per activity instance.
            if (needsUpdate && updateDialogPending) {

                // アップデート案内ダイアログを1回表示する.
                showUpdateAppDialog();
                updateDialogPending = false;
            }

            if (initialSetupPending) {
                // Runs once per activity instance. The login count is compared before it is
                // incremented. With a review count of 3, the dialog shows on the pass that reads
                // 3, and the count then becomes 4, so later passes no longer match.
                initialSetupPending = false;

                if (LoginTracker.getInstance().getLoginCount() == userProfileHelper.getReviewCount()){
                    showFunRequestDialog();
                }
                LoginTracker.getInstance().incrementLoginCount();

            }

            // The push-info request is the last step and is skipped whenever the rules screen was
            // opened instead.
            pushInfoHelper.doTask();
        }
    }

    /**
     * アップデート案内ダイアログを表示する.
     */
    public void showUpdateAppDialog() {
        // Only the positive button acts. It calls openStore(false), which uses the store URL from
        // the settings table and falls back to the market URI.
        new MessageDialog(this)
                .setTextIds(R.string.dialog_update_app_version_title, R.string.dialog_update_app_version_message)
                .setCallback(new BaseDialogFragment.OnButtonClickListener(){
                    @Override
                    public void onButtonClick(BaseDialogFragment.ButtonType button) {
                        if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                            openStore(false);
                        }
                    }
                }).showDialog();
    }

    /**
     * レビュー依頼ダイアログを表示する.
     */
    protected void showReviewRequestDialog() {
        userProfileHelper.getReviewContent();
        // Only the positive button leads anywhere: openStoreForReview, which always opens the
        // market URI.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts(getResources().getString(R.string.dialog_request_review_positive), getResources().getString(R.string.dialog_request_review_negative));
        dialog.setTexts(getResources().getString(R.string.dialog_request_review_title), getResources().getString(R.string.dialog_request_review_message));
        dialog.setCallback(new BaseDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialogFragment.ButtonType button) {
                if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                    openStoreForReview();
                }
            }
        }).showDialog();

    }

    /**
     * アプリが楽しいかを尋ね、肯定ならレビュー依頼ダイアログを表示する.
     */
    protected void showFunRequestDialog() {
        // First step of the two-step review request. A positive answer opens
        // showReviewRequestDialog, and a negative one ends the flow with nothing stored.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts(getResources().getString(R.string.dialog_request_is_fun_positive), getResources().getString(R.string.dialog_request_is_fun_negative));
        dialog.setTexts(getResources().getString(R.string.dialog_request_review_title), getResources().getString(R.string.dialog_request_is_fun_message));
        dialog.setCallback(new BaseDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialogFragment.ButtonType button) {
                if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                    showReviewRequestDialog();
                }
            }
        }).showDialog();
    }

    /**
     * レビューのためにストアを開く.
     */
    protected void openStoreForReview() {
        // Always passes true, so review requests ignore the store URL from the settings table.
        openStore(true);
    }

    /**
     * アプリストアを開く.
     *
     * @param marketOnly マーケットのURIを開くならtrue.
     */
    protected void openStore(boolean marketOnly) {
        // false selects getStoreUri(), which can return null. true always uses the market URI from
        // AppInfoHelper.
        Uri uri = marketOnly ? AppInfoHelper.getInstance().getMarketUri() : getStoreUri();
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
    }

    /**
     * An empty parsed URL falls back to the market URI. Uri.parse throws on a null string, and
     * that exception, like any other here, is caught and turns the result into null.
     */
    protected Uri getStoreUri() {
        Uri uri = null;
        try {

            uri = Uri.parse(userProfileHelper.getStoreUrl());

            if(uri == null || uri.toString().isEmpty()) {
                uri = AppInfoHelper.getInstance().getMarketUri();
            }

        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    @Override
    protected void initViews() {
        // Sets the layout that onPostCreate later searches for the tab bar fragment, the edit
        // panel and the content container.
        setContentView(R.layout.activity_home);
    }

    /**
     * Index must be 0 to 4, because showTabFragment reads tabFragments by index. The header
     * buttons match what the handlers act on: search for comments and gallery (applySearchFilter
     * refreshes those), trash for footprints and talks (onTrashClicked), and none for the profile.
     */
    protected void selectTab(int index) {
        showTabFragment(index);
        switch (index) {
            case 1: /* GALLERY */
                setHeaderMode(HeaderButton.SEARCH);
                break;
            case 2: /* FOOTPRINT*/
                setHeaderMode(HeaderButton.TRASH);
                break;
            case 3: /* TALK */
                setHeaderMode(HeaderButton.TRASH);
                break;
            case 4: /* PROFILE */
                setHeaderMode(HeaderButton.NONE);
                break;
            default: /* COMMENT  */
                setHeaderMode(HeaderButton.SEARCH);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onClick(View v) {
        // The profile check comes first, so users with an incomplete profile never reach the post
        // panel.
        if (ProfileStore.getInstance().isProfileIncomplete()) {
            showProfileRequiredDialog();
        } else {
            /** 返信を取り消す.*/
            postPanelFragment.clearReplyTarget();

            if (BootPreferences.consumeFlag(this, "PostCommentFirstBoot")) {
                new MessageDialog(this)
                        .setTextIds(R.string.first_boot_dialog_post_comment_title,
                                R.string.first_boot_dialog_post_comment_message)
                        .setCallback(new BaseDialogFragment.OnButtonClickListener() {
                            // The callback does not check which button was pressed, so dismissing
                            // the explanation dialog in any way opens the post panel.
                            @Override
                            public void onButtonClick(BaseDialogFragment.ButtonType button) {
                                postPanelFragment.setListener(createReplyCallbacks());

                                showCoverFragment(postPanelFragment);

                                hideKeyboardNotAlways(R.id.home_root_layout);
                            }
                        }).showDialog();
            } else {
                postPanelFragment.setListener(createReplyCallbacks());

                showCoverFragment(postPanelFragment);
            }
        }
    }

    /**
     * Callback for showProfileRequiredDialog. Positive jumps to the profile tab, which sets
     * currentTab to 4. selectTab(currentTab) then re-applies the header button for whichever tab
     * is current.
     */
    @Override
    public void onButtonClick(BaseDialogFragment.ButtonType button) {
        if (button == BaseDialogFragment.ButtonType.POSITIVE) {
            showDefaultTab();
        }

        selectTab(currentTab);
    }

    @Override
    public void onClickHeader(View v) {
        // The memo button is only logged. Ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.header_search_button:
                onSearchClicked();
                break;
            case R.id.header_trash_button:
                onTrashClicked();
                break;
            case R.id.header_memo_button:
                Log.d("HEADER", "メモボタン @@");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every touch that reaches the activity, so those events are consumed
        // here and not passed on.
        return true;
    }

    @Override
    public void onItemSelected(int index) {
        // The ban check runs on every tab switch, before any loading.
        syncModuleState();

        switch (index) {
            // Every tab except talks reloads badges, which matches continueStartup skipping the
            // badge load on the talk tab. The footprint tab also reloads its list each time it is
            // selected.
            case 0:
            case 1:
            case 2:
            case 4:
                loadBadges();

                // 足あとを開く
                if(index == 2)footprintFragment.loadInitialData();

                break;

            // Leaving for the talk tab pauses and stops its child lists instead of loading badges.
            case 3:
                talkListFragment.pauseChildLists();
                talkListFragment.stopChildList();
                break;

            default:
                break;
        }

        setHeaderTitleForTab(index);
        selectTab(index);

        // checkPushMode runs only when showNoticeIfNeeded returns false.
        if (!showNoticeIfNeeded()) {
            checkPushMode();
        }
    }

    /**
     * BANの状態を確認し、該当するダイアログを表示する.
     */
    protected void syncModuleState() {
        // The two checks are independent. If both states are set, both dialogs are shown one after
        // the other.
        LoginTracker tracker = LoginTracker.getInstance();

        // 永久BANを受けている場合
        if (tracker.isStateOne())
            showEternalBanDialog();

        // 一時BANを受けている場合
        if (tracker.isStateTwo())
            showTemporaryBanDialog();
    }

    @Override
    public void onItemReselected(int index) {
        // A second tap on the current tab runs a per-tab action: hide the write button, hide the
        // gallery's empty view, call the footprint reselect hook, refresh the selected talk child,
        // or scroll the profile to the top.
        switch (index) {
            case 0: /* comment */
                commentListFragment.hideWriteButton();
                break;
            case 1: /* gallery */
                galleryFragment.hideEmptyView();
                break;
            case 2: /* footprint */
                footprintFragment.onTabReselected();
                break;
            case 3: /* talk */
                talkListFragment.refreshSelectedChild();
                break;
            case 4: /* profile */
                profileFragment.scrollToTop();
                break;
            default:
                break;
        }
    }

    /**
     * タブ切り替えのサイクル完了時にインタースティシャルを呼び出す.
     */
    @Override
    public void onCycleComplete(int times) {
        // The times argument is not used. Every completed cycle tries to show the interstitial.
        showInterstitialIfReady();
    }

    protected void showInterstitialIfReady(){
        // The placement name "interstitial" is passed to k.a only when k.e() returns true.
        // Otherwise nothing is shown for this cycle.
        if(k.e()) {
            k.a("interstitial");
        }
    }

    /**
     * 選択したタブに合わせ、Headerのタイトルを変更する.
     *
     * @param index 選択中のタブ位置.
     */
    protected void setHeaderTitleForTab(int index) {
        // Uses the same index mapping as selectTab. Any index outside 1 to 4 shows the comments
        // title.
        switch (index) {
            case 1: /* GALLERY */
                headerFragment.setTitle(HeaderTitle.GALLERY);
                break;
            case 2: /* FOOTPRINT*/
                headerFragment.setTitle(HeaderTitle.FOOTPRINT);
                break;
            case 3: /* TALK */
                headerFragment.setTitle(HeaderTitle.TALKS);
                break;
            case 4: /* PROFILE */
                headerFragment.setTitle(HeaderTitle.MY_PROFILE);
                break;
            default: /*  COMMENT  */
                headerFragment.setTitle(HeaderTitle.COMMENTS);
                break;
        }
    }

    /**
     * 選択されたタブのフラグメントをコンテンツ領域に表示する.
     *
     * @param index 選択中のタブ位置.
     */
    protected void showTabFragment(int index) {
        // currentTab is updated even when the fragment is already added, so onTrashClicked and
        // onButtonClick always see the latest index.
        currentTab = index;
        LabelProvider wrapper = tabFragments.get(index);
        String label = wrapper.getLabel();
        // Every entry in tabFragments must also be a Fragment, or this cast throws.
        Fragment fragment = (Fragment) wrapper;
        // A fragment that is already showing is not replaced again, so reselecting the visible tab
        // keeps its state and scroll position.
        if (!fragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.contents_fragment_container, fragment, label);
                // commitAllowingStateLoss lets a tab switch go through even after the state has
                // been saved, at the cost of the change not being kept if the activity is later
                // restored.
                ft.commitAllowingStateLoss();
                if (homeTabFragment != null) {
                    // The tab bar index is synced only when a transaction was made. showDefaultTab
                    // therefore sets it again explicitly.
                    homeTabFragment.setSelectedIndex(index);
                }
            }
        }

    }

    /**
     * 選択したタブに合わせ、Headerのボタンを変更する.
     *
     * @param mode Mode.
     */
    protected void setHeaderMode(HeaderButton mode) {
        headerFragment.setActiveButton(mode);
    }

    /**
     * 検索ボタン押下時.<br />
     * 検索条件の選択画面を開く.
     */
    protected void onSearchClicked() {
        // Same profile check as onClick: searching needs a complete profile.
        if (ProfileStore.getInstance().isProfileIncomplete()) {
            showProfileRequiredDialog();
        } else {
            openSearchDialog();
        }
    }

    protected void openSearchDialog() {
        SearchPickerFragment fragment = new SearchPickerFragment();
        // The picker reports back through onPickerDone, which handles the SEARCH mode.
        fragment.setListener(this);
        showCoverFragment(fragment);
    }

    /**
     * ゴミ箱ボタン押下時.トーク、足あとタブのリストを処理する.
     */
    protected void onTrashClicked() {
        // Only the talk (3) and footprint (2) tabs act on the trash button. The casts depend on
        // the order set in onPostCreate.
        if (currentTab == 3) {
            ((TalkUserHomeTabFragment) tabFragments.get(3)).refreshChildList();
        }else{
            if (currentTab == 2) {
                ((FootPrintListFragment) tabFragments.get(2)).resetList();
            }
        }
    }

    @Override
    public void onPickerDone(Serializable mode, List<Integer> selected) {
        // The cover is hidden before the selection is applied, for every mode.
        hideCoverFragment();

        PickerDrumFragment.PickerDrumMode currentMode = (PickerDrumFragment.PickerDrumMode) mode;

        switch (currentMode) {
            case PROFILE_LABEL:
                Log.d("PICKER_DRUM", "go as profile label-----------------------" + mode + ":" + selected.toString());
                // A profile-label pick uses only the first selected value.
                profileFragment.setSelectedValue(selected.get(0));
                break;

            case SEARCH:
                applySearchFilter(selected);
                break;
            default:
                break;
        }
    }

    /**
     * selected must hold at least three values, in order sex, age, area. The flags are marked and
     * only the list on screen is refreshed. The other list picks up the new filter on its own next
     * load.
     */
    protected void applySearchFilter(List<Integer> selected) {
        SearchCounter.getInstance().setFilters(selected.get(0), // 性別
                selected.get(1), // 年代
                selected.get(2)); // 地域
        PendingFlags.getInstance().markPush().markReset();

        if (homeTabFragment.isCommentTab())
            commentListFragment.refreshCurrentTab();
        else if (homeTabFragment.isGalleryTab())
            galleryFragment.refresh();
    }

    /**
     * 禁止ワードが含まれているかどうかを返す
     *
     * @param data text to check
     * @return 禁止ワードが含まれていればtrue
     */
    protected boolean containsBanWord(String data) {
        return PrefsManager.getInstance().isPhoneValid(data);
    }

    /**
     * A new helper is built for each post, so overlapping posts do not share request state.
     */
    protected void postComment(String comment) { /* comment 投稿 */
        ICSetCommentAPIHelper commentHelper = (ICSetCommentAPIHelper) new ICSetCommentAPIHelper(this)
                .setOnAPICallbacks(createPostCommentCallbacks());
        commentHelper.setComment(comment).doTask();
    }

    /**
     * The target id travels with the request and comes back in the result's params.
     * handlePostCommentResult uses it to reload around the replied comment.
     */
    protected void postReply(String reply, long targetId) { /* Reply投稿  */
        ICSetCommentAPIHelper commentHelper = (ICSetCommentAPIHelper) new ICSetCommentAPIHelper(this)
                .setOnAPICallbacks(createPostCommentCallbacks());
        commentHelper.setComment(reply).setTargetCommentId(targetId).doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createPostCommentCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                // Error text shown by the base callback when posting fails.
                return "コメント送信に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handlePostCommentResult((ICSetCommentAPIHelper.ICSetCommentAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    protected void handlePostCommentResult(ICSetCommentAPIHelper.ICSetCommentAPIResult apiResult) {
        // The write button is shown again only after a new comment, not after a reply.
        if (!apiResult.isReply())
        {
            commentListFragment.setWriteVisible(true);
        }

        // A reply (non-zero target id) reloads around its target comment. A new comment refreshes
        // the current tab.
        if (apiResult.params.target_comment_id != 0) {
            commentListFragment.loadComments(apiResult.params.target_comment_id);
        } else {
            commentListFragment.refreshCurrentTab();
        }

        // プッシュ通知の有効化案内を表示する
        if (BootPreferences.consumeFlag(this, "PushPermissionCheck")) {
            new MessageDialog(this)
                    .setTextIds(R.string.dialog_confirm_enable_push_title, R.string.dialog_confirm_enable_push_message)
                    .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(BaseDialogFragment.ButtonType button) {
                            // Only the positive button leads to the system settings screen. Any
                            // other button leaves the settings closed.
                            boolean checked = button == BaseDialogFragment.ButtonType.POSITIVE;

                            openNotificationSettings(checked);
                        }
                    }).showDialog();
        }
    }

    protected void openNotificationSettings(boolean checked) {
        // Opens the app's system settings page only when checked is true.
        if (checked) {
            startActivity(AppSettingsIntent.create(this));
        }
    }

    @Override
    public void onWriteClick() {
        // Always shows the profile-required dialog. Nothing is posted from this path.
        showProfileRequiredDialog();
    }

    /**
     * コメントのユーザーアイコン押下時.プロフィールへ遷移.
     *
     * @param item commentItem
     */
    @Override
    public void onUserIconClick(ICCommentListView.CommentItem item) {
        // Request 4444 makes onActivityResult reload the comments around the returned comment id.
        startActivityForResult(
                createUserProfileIntent(item.id, item.userId, item.userName, item.sexId, item.ageId, item.areaId,
                        item.userToken, item.title, item.introduction, item.iconUrl)
                        .putExtra("callerPage", BaseTalkActivity.ListType._COMMENTS)
                        .putExtra("target_comment_id", item.targetCommentId).putExtra("comment", item.content).putExtra("datetime", item.created), 4444);

        // Tells the next continueStartup pass to skip its comment reload, since the 4444 result
        // already reloads the list.
        setReloadPending(true);
    }

    /**
     * トークを開く.
     *
     * @param item comment
     */
    @Override
    public void onCommentClick(final ICCommentListView.CommentItem item) {
        // Unlike onClick, only the positive button on the first-boot dialog proceeds. Dismissing
        // it leaves the talk unopened.
        if (BootPreferences.consumeFlag(this, "ChatRoomFirstBoot")) {
            new MessageDialog(this)
                    .setTextIds(R.string.first_boot_dialog_chat_room_title, R.string.first_boot_dialog_chat_room_message)
                    .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(BaseDialogFragment.ButtonType button) {
                            if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                                onCommentClicked(item);
                            }
                        }
                    }).showDialog();
        } else {
            onCommentClicked(item);
        }
    }

    @Override
    public void onReportClick(final ICBaseListView.ItemData data) {
        // Gated by consumeFlag with the ReportKnaveFirstBoot key. Only the positive button
        // continues to confirmReport.
        if (BootPreferences.consumeFlag(this, "ReportKnaveFirstBoot")) {
            new MessageDialog(this)
                    .setTextIds(R.string.first_boot_dialog_report_knave_title, R.string.first_boot_dialog_report_knave_message)
                    .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(BaseDialogFragment.ButtonType button) {
                            if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                                confirmReport(data);
                            }
                        }
                    }).showDialog();
        } else {
            confirmReport(data);
        }
    }

    /**
     * 返信ボタン押下時にリワードチェックを行う.
     *
     * @param selectedItem 返信対象
     */
    @Override
    public void onReplyClick(ICBaseListView.ItemData selectedItem) {

        // Without the video requirement, the panel opens at once with the free-reply callbacks.
        // With it, a positive answer sets isAdWatched and starts the reward video, and onAdClosed
        // later grants the reward through showRewardToast. No panel is opened on that path.
        if (!TalkQuota.getInstance().mustWatchVideoForReply()) {
            postPanelFragment.setReplyTarget(selectedItem).setListener(createReplyFreeCallbacks());

            showCoverFragment(postPanelFragment);
        } else {
            (new MessageDialog(this))
                    .setTextIds(R.string.dialog_watch_video_for_reply_free_title, R.string.dialog_watch_video_for_reply_free_message)
                    .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(BaseDialogFragment.ButtonType button) {
                            if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                                isAdWatched = true;
                                showRewardVideo();
                            }
                        }
                    }).showDialog();
        }
    }

    @Override
    public void onDeleteClick(final ICCommentListView.CommentItem item) {
        // Deletion happens only after the positive button.
        new MessageDialog(this)
                .setTextIds(R.string.dialog_delete_comment_confirm_title, R.string.dialog_delete_comment_confirm_message)
                .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                    @Override
                    public void onButtonClick(BaseDialogFragment.ButtonType button) {
                        if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                            deleteComment(item.id);
                        }
                    }
                }).showDialog();
    }

    @Override
    public void onRefreshRequested() {
        // The refresh request only scrolls the post panel to its bottom.
        postPanelFragment.scrollToBottom();
    }

    @Override
    public void onScrollUp() {
        // Scrolling up closes whatever cover fragment is showing.
        hideCoverFragment();
    }

    /**
     * 返信画面を開く.一定回数ごとにリワード動画を表示する.
     *
     * @param comment comment
     */
    @Override
    public void onReplyTargetClick(ICCommentListView.CommentItem comment) {
        // The counter stored under replyBoxCount cycles from 0 to count−1, and the reward video
        // plays on the open that wraps it back to 0. With a count of 5 the stored values run 0, 1,
        // 2, 3, 4. The open that finds 4 plays the video and stores 0 again. A count of zero turns
        // the video off and skips the counter. With a count of 1, every open plays the video and
        // the stored value stays 0.
        int countForReload = getReplyBoxCount();
        int replyCount = preferences.getInt("replyBoxCount", 0);

        if (countForReload != 0) {
            if (replyCount + 1 == countForReload) showRewardVideo();
            preferences.putInt("replyBoxCount", (replyCount + 1) % countForReload);
        }

        // The reply screen opens whether or not the video played. The video is shown alongside it.
        showCoverFragment(new ReplyCommentFragment().setListener(this).setComment(comment));
    }

    protected int getReplyBoxCount() {
        // A new SettingTable is read on every call. A result of zero turns the reply video off in
        // onReplyTargetClick.
        return new SettingTable(this).getVideoInterstitialReplyCount();//reply インタースティシャル表示するまでの返信 回数
    }

    /**
     * 返信無料の報酬を付与し、トーストを表示する.
     */
    protected void showRewardToast() {
        // Grants the reward first, then shows the toast, then clears isAdWatched so the same video
        // close cannot grant twice.
        TalkQuota.getInstance().grantReplyFree();

        ToastHelper toast = new ToastHelper(this);
        toast.setLayout(R.layout.layout_toast).showResource(R.string.toast_to_get_reward_for_reply_free_message);
        isAdWatched = false;
    }

    protected PostCommentFragment.PostCommentListener createReplyCallbacks() {
        // Listener used for new comments and ordinary replies. Closing the panel hides the cover
        // and the keyboard.
        return new PostCommentFragment.PostCommentListener() {

            @Override
            public void onPostDismissed() /* comment送信画面　閉じた場合処理 */ {
                hideCoverFragment();
                hideKeyboardImplicit(R.id.home_root_layout); /* キーボード隠す */
            }

            @Override
            public void onCommentSubmitted(String comment) {/* コメントを入力、送信ボタン押下*/
                submitComment(comment);
            }

            @Override
            public void onReplySubmitted(String reply, long targetCommentId) { /* 返信を入力、送信ボタン押下  */
                submitReplyWithCheck(reply, targetCommentId);
            }
        };
    }

    protected PostCommentFragment.PostCommentListener createReplyFreeCallbacks() {

        // Differs from createReplyCallbacks only in reply submission: after submitReplyWithCheck,
        // it also stops the talk child list and increments replyFreeCount.
        return new PostCommentFragment.PostCommentListener() {

            @Override
            public void onPostDismissed() /* comment送信画面　閉じた場合処理 */ {
                hideCoverFragment();
                hideKeyboardImplicit(R.id.home_root_layout); /* キーボード隠す */
            }

            @Override
            public void onCommentSubmitted(String comment) {/* コメントを入力、送信ボタン押下*/
                submitComment(comment);
            }

            @Override
            public void onReplySubmitted(String reply, long targetCommentId) { /* 返信を入力、送信ボタン押下  */
                submitReplyWithCheck(reply, targetCommentId);
                talkListFragment.stopChildList();
                incrementReplyFreeCount();
            }
        };
    }

    /**
     * 無料返信回数をカウントアップする.
     */
    protected void incrementReplyFreeCount(){
        // A missing key counts as 0, so the first free reply stores 1.
        int replyFreeCount = preferences.getInt("replyFreeCount", 0) + 1;
        preferences.putInt("replyFreeCount", replyFreeCount);
    }

    protected void submitComment(String comment) {
        // When containsBanWord returns true, the panel stays open so the text can be edited, and
        // nothing is sent.
        if (containsBanWord(comment)) { /* 禁止ワードを含んでいた  */
            showBanWordError(); //禁止ワードエラー表示
        } else {
            hideCoverFragment();
            hideKeyboardImplicit(R.id.home_root_layout); /* キーボード隠す */
            postComment(comment);
        }
    }

    protected void submitReplyWithCheck(String reply, long targetId) {
        // Same gate as submitComment, applied to replies.
        if (containsBanWord(reply)) { /* 禁止ワードを含んでいた  */
            showBanWordError();
        } else {
            hideCoverFragment();
            hideKeyboardImplicit(R.id.home_root_layout); /* キーボード隠す */
            postReply(reply, targetId);
        }

    }

    protected void deleteComment(long commentId) {
        // The helper and its callbacks are built fresh for each deletion.
        ICDeleteCommentAPIHelper helper = (ICDeleteCommentAPIHelper) new ICDeleteCommentAPIHelper(this)
                .setOnAPICallbacks(createDeleteCommentCallbacks());
        helper.setCommentId(commentId).doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createDeleteCommentCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                // Error text shown by the base callback when deletion fails.
                return "コメント削除に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handleDeleteCommentResult((ICDeleteCommentAPIHelper.ICDeleteCommentAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    protected void handleDeleteCommentResult(ICDeleteCommentAPIHelper.ICDeleteCommentAPIResult apiResult) {/* comment削除通信のcallback　*/

        // The result itself is not read. The current comment tab is refreshed.
        commentListFragment.refreshCurrentTab();

    }

    /**
     * リスト項目のユーザーアイコン押下時.<br />
     * プロフィールへ遷移.
     *
     * @param item item
     */
    @Override
    public void onUserIconClick(ICBaseListView.ItemData item) {
        // Opens the profile without a result code, so returning from it triggers no reload in
        // onActivityResult.
        startActivity(createUserProfileIntent(item.id, item.userId, item.userName, item.sexId, item.ageId, item.areaId,
                item.userToken, item.title, item.introduction, item.iconUrl));
    }

    /**
     * トークリストの項目押下.<br />
     * チャットルームへ遷移.
     */
    @Override
    public void onUserIconClick(final ICTalkUserListView.TalkUserItem item) {
        // The child lists are resumed before the chat room opens.
        talkListFragment.resumeChildLists();

        Intent intent = new Intent(new Intent(this, ICChatRoomActivity.class));
        intent.putExtra("talk_type", ChatListBaseActivity.TalkType.CHAT);
        intent.putExtra("talk_id", item.talkId);
        intent.putExtra("user_id", item.userId);
        intent.putExtra("user_name", item.userName);
        intent.putExtra("user_sex_id", item.sexId);
        intent.putExtra("user_age_id", item.ageId);
        intent.putExtra("user_area_id", item.areaId);
        intent.putExtra("user_icon_thumbnail_url", item.iconUrl);
        intent.putExtra("datetime", item.created);
        // The request code is sent both as an extra and as the result code. onActivityResult uses
        // 5555 to update this talk's row on return.
        intent.putExtra("requestCode", 5555);
        startActivityForResult(intent, 5555);
    }

    /**
     * 選択された項目のトークを削除する.
     *
     * @param selectedItem selecteditem
     */
    @Override
    public void onTalkUserDeleteClick(ICTalkUserListView.TalkUserItem selectedItem) {
        // Deletes immediately, with no confirmation dialog.
        deleteTalk(selectedItem.talkId);
    }

    /**
     * 返信を削除する.
     *
     * @param item selecteditem
     */
    @Override
    public void onReplyDeleteClick(ICReplyListView.ReplyItem item) {
        // Deletes immediately, with no confirmation dialog.
        deleteReply(item.id);
    }

    @Override
    public void onFootPrintsLoaded() {
    }

    /**
     * Badgeを更新する.
     */
    @Override
    public void onBadgeRefresh() {
        // Lets child fragments ask for a badge reload whenever they need one.
        loadBadges();
    }

    /**
     * トークを削除する.
     *
     * @param id selectedId
     */
    protected void deleteTalk(long id) {
        (new ICDeleteTalkAPIHelper(this)).setTalkId(id).setOnAPICallbacks(createDeleteTalkCallbacks()).doTask();
    }

    /**
     * 返信を削除する.
     *
     * @param id 返信ID.
     */
    protected void deleteReply(long id) {
        (new ICDeleteReplyAPIHelper(this)).setReplyId(id).setOnAPICallbacks(createDeleteReplyCallbacks()).doTask();
    }

    /**
     * トーク削除通信のコールバック.
     *
     * @return callbacks
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createDeleteTalkCallbacks() {
        // onAPIStatusError is overridden with an empty body, so the base status-error handling
        // does not run for talk deletion.
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return "トークの削除に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handleDeleteTalkResult((ICDeleteTalkAPIHelper.ICDeleteTalkAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }

            @Override
            protected void onAPIStatusError(ICBaseAPIHelper.ICBaseAPIResult apiResult) {
            }
        };
    }

    /**
     * 返信削除通信のコールバック.
     *
     * @return callbacks
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createDeleteReplyCallbacks() {
        // Unlike talk deletion, status errors here keep the base handling.
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return "返信の削除に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handleDeleteReplyResult((ICDeleteReplyAPIHelper.ICDeleteReplyAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    protected void handleDeleteTalkResult(ICDeleteTalkAPIHelper.ICDeleteTalkAPIResult apiResult) {
        // After a talk is deleted, only the talk child list is stopped.
        talkListFragment.stopChildList();
    }

    protected void handleDeleteReplyResult(ICDeleteReplyAPIHelper.ICDeleteReplyAPIResult apiResult) {
        // After a reply is deleted, only the talk child list is stopped, the same as talk
        // deletion.
        talkListFragment.stopChildList();
    }

    /**
     * 通報確認ダイアログを表示.
     *
     * @param item itemData
     */
    protected void confirmReport(final ICBaseListView.ItemData item) {
        String name = item.userName;

        // The reported user's name is formatted into the message. Only the positive button sends
        // the report.
        new MessageDialog(this)
                .setTexts(getString(R.string.dialog_report_confirm_title), String.format(getString(R.string.dialog_report_confirm_message), name))
                .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                    @Override
                    public void onButtonClick(BaseDialogFragment.ButtonType button) {
                        if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                            submitReport(item);
                        }
                    }
                }).showDialog();
    }

    protected void submitReport(ICBaseListView.ItemData item) {
        // The report carries both the user id and the item id. The item is captured in the
        // callbacks so the result handler can name the user and reload around the item.
        new ICSetBanAPIHelper(this)
                .setTargetUserId(item.userId)
                .setCommentId(item.id)
                .setOnAPICallbacks(createReportCallbacks(item))
                .doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createReportCallbacks(final ICBaseListView.ItemData item) {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                // Error text shown by the base callback when the report fails.
                return "通報に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handleReportResult(item);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    /**
     * 通報完了を表示し、一覧を更新する.
     */
    protected void handleReportResult(ICBaseListView.ItemData item) {
        String name = item.userName;

        new MessageDialog(this)
                .setTexts(getString(R.string.dialog_report_result_title),
                        String.format(getString(R.string.dialog_report_result_message), name)
                )
                .showDialog();

        PendingFlags flags = PendingFlags.getInstance();
        // The push, reset and talk pending flags are marked so the lists pick up the report on
        // their next load.
        flags.markPush().markReset().markTalk();

        // Each fragment is checked for null before use, unlike most handlers, which assume
        // onPostCreate has run.
        if (commentListFragment != null) {
            commentListFragment.loadComments(item.id);
        }

        if (talkListFragment != null) {
            talkListFragment.stopChildList();
        }
    }

    /**
     * プロフィールが入力されていない場合に呼ばれる.<br />
     * プロフィールに遷移する必要を迫る.
     */
    protected void showProfileRequiredDialog() {
        // The activity itself is the callback, so the answer arrives in onButtonClick.
        new MessageDialog(this)
                .setTextIds(R.string.dialog_not_yet_set_profile_title, R.string.dialog_not_yet_set_profile_message)
                .setCallback(this).showDialog();
    }

    /**
     * 共有メニューを表示する.必要なら書き込み権限を要求する.
     */
    @Override
    public void onShareApps() {

        // Below Marshmallow, write access counts as granted. Otherwise the runtime permission is
        // checked, and a missing grant starts request 1002, which onRequestPermissionsResult
        // resolves by showing the share menu or a toast.
        boolean hasPermission = !AppInfoHelper.getInstance().isMarshmallowOrLater() || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            showCoverFragment(createShareDialog());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            }
        }
    }

    protected OverviewShareFragment createShareDialog() {
        return new OverviewShareFragment().setListener(this);
    }

    @Override
    public void onPassCodeLock() {
        // The chosen option comes back through the PasscodeLockMenuFragment listener method
        // onUserIconClick(PasscodeLockOption).
        showCoverFragment(new PasscodeLockMenuFragment().setListener(this));
    }

    /**
     * パスコードロック設定.<br />
     * 選択肢に応じてコードを入力する画面へ遷移.
     */
    @Override
    public void onUserIconClick(PasscodeLockMenuFragment.PasscodeLockOption option) {
        // Options that do not map to a mode leave UNKNOWN, which only hides the cover. No passcode
        // screen opens.
        PassCodeActivity.PassCodeMode mode = PassCodeActivity.PassCodeMode.UNKNOWN;

        switch (option) {
            case SET:
                mode = PassCodeActivity.PassCodeMode.SET_NEW;
                break;
            case UNSET:
                mode = PassCodeActivity.PassCodeMode.UNSET_PERMIT;
                break;
            case CHANGE_CODE:
                mode = PassCodeActivity.PassCodeMode.CHANGE_PERMIT;
                break;
            default:
                break;
        }

        if (mode != PassCodeActivity.PassCodeMode.UNKNOWN) {
            startActivity(new Intent(this, ICPassCodeLockActivity.class).putExtra("pass_code_param_key_mode", mode));
        }

        hideCoverFragment();
    }

    @Override
    public void onSearchId() {
        // The picked user comes back through the listener from createPassCodeCallbacks.
        showCoverFragment(new SearchIdFragment().setListener(createPassCodeCallbacks()));
    }

    protected SearchIdFragment.SearchIdListener createPassCodeCallbacks() {
        return new SearchIdFragment.SearchIdListener() {

            @Override
            public void onClosed() {
                // Closing without a pick hides both the cover and the keyboard.
                hideCoverFragment();
                hideKeyboardImplicit(R.id.home_root_layout);
            }

            @Override
            public void onUserSelected(ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo selectedUser) {
                // The cover is hidden before the chat room opens.
                hideCoverFragment();

                openChatWithUser(selectedUser);
            }
        };
    }

    /**
     * 選択されたユーザーとのチャット画面を開く.
     */
    protected void openChatWithUser(ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo selectedUser) {
        // The chat intent carries the user fields and a CHAT talk type.
        startActivity(createChatRoomIntent(selectedUser.id, selectedUser.name,
                selectedUser.sex_id, selectedUser.age_id, selectedUser.area_id,
                selectedUser.icon_thumbnail_url).putExtra("talk_type", ChatListBaseActivity.TalkType.CHAT));
    }

    @Override
    public void onWithdrawal() {
        // The confirmation arrives in onWithdrawalConfirmed.
        showCoverFragment(new WithdrawalFragment().setListener(this));
    }

    /**
     * プロフィール各項目押下.<br >
     * 選択用のピッカーを表示する.
     *
     * @param field fieldItem
     */
    @Override
    public void onFieldEdit(ICProfileContainerView.ProfileField field, int selected) {

        // The picker opens at the field's current index, and its result returns through this
        // activity's listener.
        showCoverFragment(new ProfilePickerFragment().setSelectedIndex(selected).setPickerType(field).setListener(this));
    }

    /**
     * アイコン編集メニューを表示する.必要なら書き込み権限を要求する.
     */
    @Override
    public void onEditRequested() {
        // Same permission pattern as onShareApps, but with request 1001, which leads to the
        // icon-edit menu.
        boolean hasPermission = !AppInfoHelper.getInstance().isMarshmallowOrLater() || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            showCoverFragment(createIconDialog());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        }
    }

    protected IconEditMenuFragment createIconDialog() {
        return new IconEditMenuFragment().setListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                // An empty grantResults array counts as a denial, just like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCoverFragment(createIconDialog());
                } else {
                    // denied.
                    toastPresenter.showResource(R.string.toast_cancel_permission_request_write_external_storage_for_icon_menu);
                }
                return;
            }
            case 1002: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCoverFragment(createShareDialog());
                } else {
                    // denied.
                    toastPresenter.showResource(R.string.toast_cancel_permission_request_write_external_storage_for_share_menu);
                }
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void onHeaderShown() {
        // The edit panel follows the header: shown with it here, hidden with it in onHeaderHidden.
        setEditPanelVisible(true);
    }

    @Override
    public void onHeaderHidden() {
        // Hiding the header also closes any open cover fragment.
        setEditPanelVisible(false);

        hideCoverFragment();
    }

    @Override
    public void onProfileUpdated() {
        // A profile change refreshes the comments, where the user's own entries show profile data.
        commentListFragment.refreshCurrentTab();
    }

    @Override
    public void onDirectReviewRequested() {
        // The review path from the profile skips the two-step dialog and opens the market URI
        // directly.
        openStoreForReview();
    }

    @Override
    public void onProfileIncomplete() {
        showProfileRequiredDialog();
    }

    protected void setEditPanelVisible(boolean visible) {
        // INVISIBLE keeps the panel's space in the layout. hideEditPanel uses GONE, which removes
        // that space.
        editPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 共有先の選択時.選択されたアプリで共有する.
     */
    @Override
    public void onUserIconClick(OverviewShareFragment.ShareTarget target) {
        String appName = getString(R.string.app_name_for_text);
        ShareHandler handler = null;

        // -1 marks a target with no share text. FACEBOOK leaves it at -1, so only LINE and TWITTER
        // get the formatted text with the app name.
        int shareText = -1;
        switch (target) {
            case LINE:
                shareText = R.string.share_text_line;
                handler = new LineShareFallback(this);
                break;

            case TWITTER:
                shareText = R.string.share_text_twitter;
                handler = new TwitterShareFallback(this);
                break;

            case FACEBOOK:
                handler = new FacebookShareFallback(this);
                break;

            default:
                break;
        }

        // An unknown target creates no handler and shares nothing, but the cover is still hidden
        // below.
        if (handler != null) {
            if (shareText != -1) {
                handler.setText(String.format(getString(shareText), appName));
            }

            // The fallback runs when the chosen app cannot handle the share, and shows the
            // not-installed dialog.
            handler.setFallback(createShareCallback()).share();
        }

        hideCoverFragment();
    }

    protected ShareHandler.Fallback createShareCallback() {
        return new ShareHandler.Fallback() {

            @Override
            public void onFallback(String titleKind, String titleApp) {
                showShareNotInstalled(titleKind, titleApp);
            }
        };
    }

    protected void showShareNotInstalled(String titleKind, String titleApp) {
        Resources res = getResources();
        // The message is filled with titleKind. The button callback is empty, so the dialog only
        // informs.
        MessageDialog dialog = (MessageDialog) new MessageDialog(this)
                .setTexts(res.getString(R.string.dialog_not_installed_share_app_title),
                        String.format(res.getString(R.string.dialog_not_installed_share_app_message), titleKind))
                .setCallback(new BaseDialogFragment.OnButtonClickListener() {

                    @Override
                    public void onButtonClick(BaseDialogFragment.ButtonType button) {
                    }
                });

        dialog.showDialog();
    }

    /**
     * 退会の確認後、リワード動画を表示する.
     */
    @Override
    public void onWithdrawalConfirmed() {
        hideCoverFragment();
        // skipBackPress makes the next isPassCodeRequired call return false once.
        // withdrawalRequested makes onAdClosed send the resign request after the reward video
        // finishes.
        skipBackPress = true;
        withdrawalRequested = true;

        showRewardVideo();
    }

    protected void resignMember() {
        // Called only from onAdClosed, after the reward video completes.
        new ICSetResignAPIHelper(this).setOnAPICallbacks(createResignCallbacks()).doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createResignCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {

            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                // Error text shown by the base callback when withdrawal fails.
                return "退会処理に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                ICSetResignAPIHelper.ICSetResignAPIResult resignResult = (ICSetResignAPIHelper.ICSetResignAPIResult) apiResult;
                handleResignResult(resignResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    protected void handleResignResult(ICSetResignAPIHelper.ICSetResignAPIResult resignResult) {
        PreferenceHelper.getInstance();
        // Preferences and the passcode are cleared before the dialog appears, so the local account
        // data is already gone even if the dialog is never answered.
        PreferenceHelper.getInstance().clear();
        PasscodeStore.clearPasscode(this);

        (new MessageDialog(this))
                .setTextIds(R.string.dialog_withdrawal_completed_title, R.string.dialog_withdrawal_completed_message)
                .setCallback(new BaseDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(BaseDialogFragment.ButtonType button) {
                        // Any button leads home.
                        goToHome();
                    }
                }).showDialog();
    }

    @Override
    public void onGalleryItemClick(ICGalleryGridView.GalleryItem item) {
        // A profile opened from the gallery passes 0 as the item id, since a gallery item has no
        // comment.
        startActivity(createUserProfileIntent(0, item.userId, item.userName, item.sexId, item.ageId, item.areaId,
                item.userToken, item.title, item.introduction, item.iconUrl)
                .putExtra("callerPage", BaseTalkActivity.ListType._GALLERY));
    }

    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        // A null bitmap sends nothing.
        if (bitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);//圧縮

            byte[] picture = bytes.toByteArray();
            (new ICPutImageAPIHelper(this)).setImageData(picture).setOnAPICallbacks(createPutImageCallbacks()).doTask();
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createPutImageCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onAPISuccess(Object apiResult) {
                handlePutImageResult((ICPutImageAPIHelper.ICPutImageAPIResult) apiResult);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return "アイコン画像の保存に失敗しました";
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }
        };
    }

    protected void handlePutImageResult(ICPutImageAPIHelper.ICPutImageAPIResult result) {

        // The new thumbnail URL is stored before the profile view is refreshed, so the refresh
        // shows the new icon.
        ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo user = result.userInfo();
        ProfileStore.getInstance().saveThumbnailUrl(user.icon_thumbnail_url);
        profileFragment.refreshProfileView();
    }

    /**
     * アイコン編集メニューの選択時.
     */
    @Override
    public void onUserIconClick(IconEditMenuFragment.IconEditOption option) {
        // The menu is closed before the camera, gallery or delete flow starts.
        hideCoverFragment();

        switch (option) {
            case CAMERA: /* カメラを呼び出す */
                // The listener is set before the camera starts, so that
                // CameraHelper.onActivityResult in onActivityResult can deliver the bitmap to
                // onBitmapCaptured.
                CameraHelper.setListener(this);
                CameraHelper.startCamera(this);
                break;
            case GALLERY: /* Galleryを呼び出す */
                CameraHelper.setListener(this);
                CameraHelper.startGallery(this);
                break;
            case REMOVE: /* アイコンを削除する */
                confirmDeleteIcon();
                break;
            default:
                break;
        }
    }

    /** プロフィールアイコン削除を確認　*/
    protected void confirmDeleteIcon() {
        (new MessageDialog(this)).setTextIds(R.string.dialog_delete_icon_confirm_title,
                R.string.dialog_delete_icon_confirm_caption).setCallback(new BaseDialogFragment.OnButtonClickListener() {

            @Override
            public void onButtonClick(BaseDialogFragment.ButtonType button) {
                // The icon is deleted only after the positive button.
                if (button == BaseDialogFragment.ButtonType.POSITIVE) {
                    deleteIcon();
                }
            }
        }).showDialog();
    }

    /** アイコン画像削除.　*/
    protected void deleteIcon() {
        // The result lands in the callbacks from createDeleteIconCallbacks, which clear the stored
        // thumbnail.
        new ICDeleteImageAPIHelper(this).setOnAPICallbacks(createDeleteIconCallbacks()).doTask();
    }

    /** アイコン画像削除の通信のコールバック. */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createDeleteIconCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {

            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return "アイコン削除に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                // A null thumbnail URL is stored so the profile view shows no icon.
                ProfileStore.getInstance().saveThumbnailUrl(null);
                profileFragment.refreshProfileView();
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {
            }
        };
    }

    protected void setupEditPanel() {
        // One listener serves the panel and both buttons. Giving the panel itself a click listener
        // makes it clickable, so taps on its background are consumed and hit the default branch.
        if (editPanel != null) {
            View cancelButton = editPanel.findViewById(R.id.edit_panel_cancel_button);
            View completedButton = editPanel.findViewById(R.id.edit_panel_completed_button);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.edit_panel_cancel_button:
                            // Cancel reloads the profile info, which drops the unsaved edits,
                            // before the panel hides.
                            cancelEdit();
                            hideEditPanel();
                            break;
                        case R.id.edit_panel_completed_button:
                            // Complete saves the profile before the panel hides.
                            completeEdit();
                            hideEditPanel();
                            break;
                        default:
                            break;
                    }
                }
            };

            editPanel.setOnClickListener(listener);
            cancelButton.setOnClickListener(listener);
            completedButton.setOnClickListener(listener);
        }
    }

    /**
     * プロフィールの編集を取り消す.
     */
    protected void cancelEdit() {
        profileFragment.refreshProfileInfo();
    }

    /**
     * プロフィールの編集を保存する.
     */
    protected void completeEdit() {
        profileFragment.saveProfile();
    }

    /**
     *  編集終了時にキーボードと編集パネルを消す.
     */
    protected void hideEditPanel() {
        // The keyboard is hidden first, then the panel is removed from the layout with GONE.
        hideKeyboardImplicit(R.id.home_root_layout);
        editPanel.setVisibility(View.GONE);
    }

    /**
     * BADGE一覧を読み込む.
     */
    protected void loadBadges() {
        (new ICGetBadgeAPIHelper(this)).setOnAPICallbacks(createBadgeCallbacks()).doTask();
    }

    /**
     * Badge一覧の読み込み通信のコールバックを取得.
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createBadgeCallbacks() {
        // onAPIFailure is overridden with an empty body and does not call super, so a failed badge
        // load shows nothing to the user.
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return "BADGE一覧の読み込みに失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                // The success path only updates hasUnreadBadge. The views are updated in
                // onAPIFinally.
                updateUnreadFlag((ICGetBadgeAPIHelper.ICGetBadgeAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public void onAPIFinally(Object apiResult) {
                super.onAPIFinally(apiResult);
                // applyBadgeResult shows hasUnreadBadge as last set by updateUnreadFlag. When the
                // success callback does not run, the previous value is shown. A null result is
                // skipped inside applyBadgeResult.
                applyBadgeResult((ICGetBadgeAPIHelper.ICGetBadgeAPIResult) apiResult);
            }
        };
    }

    /**
     * 未読のトークまたは返信があるかどうかを確認する.
     *
     * @param result 未読の可否を含むBADGE情報.
     * @return 未読があれば true.
     */
    protected boolean updateUnreadFlag(ICGetBadgeAPIHelper.ICGetBadgeAPIResult result) {
        int unreadTalk = result.badges.has_unread_talk_flg;
        int unreadReply = result.badges.has_unread_reply_flg;
        // The flag is reset on each result, so it reflects only this response. With talk 0 and
        // reply 2, the flag becomes true.
        hasUnreadBadge = false;
        if (unreadTalk > 0 || unreadReply > 0) {
            hasUnreadBadge = true;
        }

        return hasUnreadBadge;
    }

    protected void applyBadgeResult(ICGetBadgeAPIHelper.ICGetBadgeAPIResult result) {
        if (result != null) {
            int unreadTalks = result.badges.has_unread_talk_flg;
            int unreadReplies = result.badges.has_unread_reply_flg;
            // The tab bar shows a single combined badge, while the talk fragment gets the two
            // separate counts.
            homeTabFragment.setBadgeVisible(hasUnreadBadge);
            talkListFragment.setBadgeCounts(unreadTalks, unreadReplies);
        }
    }

    @Override
    protected boolean isPassCodeRequired() {
        boolean required;

        // The skip lasts for one check only. It is cleared here so the next check goes back to the
        // base rule.
        if (skipBackPress) {
            required = false;
            skipBackPress = false;
        } else {
            required = super.isPassCodeRequired();
        }
        return required;
    }

    @Override
    public void onLoginClick() {
        // The comment tab is shown and titled before the post panel opens on top of it.
        showTabFragment(0);
        setHeaderTitleForTab(0);
        selectTab(0);

        // The ordinary reply callbacks are used, so a reply sent from here does not count toward
        // replyFreeCount.
        postPanelFragment.setListener(createReplyCallbacks());
        showCoverFragment(postPanelFragment);
    }

    /**
     * プロフィールタブを表示する.
     */
    public void showDefaultTab() {
        // The tab bar index is set again explicitly, because showTabFragment updates it only when
        // it adds the fragment.
        showTabFragment(4);
        setHeaderTitleForTab(4);
        selectTab(4);

        homeTabFragment.setSelectedIndex(4);
    }

    // 足あと一覧

    /**
     * 足あとを削除する.
     */
    @Override
    public void onUserIconClick(ICFootPrintListView.FootPrintItem item) {
        // In the footprint list, the icon click deletes the footprint of the visiting user.
        deleteFootprint(item.visitUserId);
    }

    protected void deleteFootprint(long visitUserId) {
        // Deletion is keyed by the visiting user's id, not by the footprint item's id.
        new ICDeleteFootPrintAPIHelper(this).setTargetId(visitUserId).setOnAPICallbacks(createDeleteFootprintCallbacks()).doTask();
    }

    /**
     * Callbacks for deleting footprint.
     *
     * @return callbacks
     */
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createDeleteFootprintCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {

            @Override
            public void onPreAPIRequest() {

            }

            @Override
            public String createErrorMessage(Object apiResult) {
                return "足あとの削除に失敗しました";
            }

            @Override
            public void onAPISuccess(Object apiResult) {
                handleDeleteFootprintResult((ICDeleteFootPrintAPIHelper.ICDeleteFootPrintAPIResult) apiResult);
            }

            @Override
            public void onAPIFailure(Object apiResult) {
                super.onAPIFailure(apiResult);
            }

            @Override
            public void onAPISkipped() {

            }
        };
    }

    /**
     * 削除後に足あと一覧を読み込み直す.
     *
     * @param apiResult result
     */
    protected void handleDeleteFootprintResult(ICDeleteFootPrintAPIHelper.ICDeleteFootPrintAPIResult apiResult) {
        // After a deletion, the footprint list reloads from its initial data.
        footprintFragment.loadInitialData();
    }

    /**
     * 足あとの項目からトークを開始する.
     */
    @Override
    public void onCommentClick(ICFootPrintListView.FootPrintItem item) {
        // A null item does nothing.
        if (item != null) {
            startUserTalk(item.id, item.visitUserId, item.userName, item.sexId, item.ageId, item.areaId, item.iconUrl);
        }
    }

    /**
     * 足あと一覧からプロフィール画面へ遷移.
     *
     * @param item footprint item
     */
    @Override
    public void onDeleteClick(ICFootPrintListView.FootPrintItem item) {
        // In the footprint list, this delete callback opens the visitor's profile, with the
        // footprint caller page.
        startActivity(createUserProfileIntent(item.id, item.visitUserId, item.userName, item.sexId, item.ageId, item.areaId,
                item.userToken, item.title, item.introduction, item.iconUrl)
                .putExtra("callerPage", BaseTalkActivity.ListType._FOOTPRINT));
    }

    /**
     * 足あと一覧のリロード.
     */
    @Override
    public void onRefreshRequestedFromFootPrint() {
        // A footprint refresh only runs the notice and push checks. It does not load any list.
        if (!showNoticeIfNeeded()) {
            checkPushMode();
        }
    }

    @Override
    protected void onCommentClicked(ICCommentListView.CommentItem item) {
        super.onCommentClicked(item);
        // Set after the base opens the talk, so the next continueStartup pass skips its comment
        // reload.
        setReloadPending(true);
    }

    protected boolean isReloadPending() {
        return reloadPending;
    }

    protected void setReloadPending(boolean pending) {
        reloadPending = pending;
    }

    private void initMopubSdk() {

        // Location is shared in truncated form, with precision set to 4.
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        MoPub.setLocationPrecision(4);
        // Initialization results arrive in the listener from createMopubInitListener.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build(), createMopubInitListener());
    }

    private SdkInitializationListener createMopubInitListener(){

            return new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    Log.d("MoPub","Mopub SDK initialized.");
                    // The banner fragment is added only once the SDK reports it is initialized.
                    addFragment(R.id.home_mopub_container, new ICBannerADFragment());
                }
            };
    }

    //MaioSDKcallback

    @Override
    public void onVideoLoaded(String s) {

    }

    @Override
    public void onVideoLoadFailed(String s) {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed(boolean b, String s, float v) {
        // The resign call happens only here, when b is true and withdrawalRequested is set. A video
        // closed with b false sends no resign request. Every close clears withdrawalRequested and
        // isAdWatched.
        if(b){
            if(withdrawalRequested) {
                resignMember();
                ToastHelper toast = new ToastHelper(this);
                toast.setLayout(R.layout.layout_toast).showResource(R.string.toast_to_withdrawal);
                TalkQuota.getInstance().resetReplyFreeCount();
            }
        }
       // リワード動画を視聴し終えたら報酬を付与する
       if(b && isAdWatched){

           try {
               // The one-second sleep blocks whichever thread delivers this callback. An interrupt
               // skips the reward, but the flags below are still cleared.
               Thread.sleep(1000);
               showRewardToast();
           } catch (InterruptedException e) {
               e.printStackTrace();
           }
       }
       withdrawalRequested = false;
       isAdWatched = false;
    }

    @Override
    public void onShowFailed(String s) {

    }

    @Override
    public void onVideoClicked(String s) {

    }

    @Override
    public void onVideoLoadSuccess2(String placementId) {
    }

    @Override
    public void onVideoLoadFail2(String error) {
        // When the second video source fails to load, control falls back to the Pelvarix
        // interstitial.
        setVponAdListener();
    }

    @Override
    public void onAdShow2() {

    }

    @Override
    public void onAdClose2(boolean rewards, String s, float v) {

    }

    @Override
    public void onShowFail2(String error) {
        // A failed show falls back the same way as a failed load.
        setVponAdListener();
    }

    @Override
    public void onVideoAdClicked2(String s) {

    }
}
