/*
 * Builds a profile snapshot from the launch intent extras and fills the view with it. It then sets
 * the header for the calling page, counts views to schedule a delayed interstitial, posts a
 * footprint and registers the IronSource listener, in that order, all from onPostCreate. The chat
 * button picks its action from the caller page. The header block button opens a cover menu that
 * leads to the ban or block API; either success shows a dialog and marks PendingFlags. profileInfo
 * is shared by almost every handler, so it must be built before any of them runs. onActivityResult
 * passes a connected id back to the caller for request 4444.
 */
package tw.evvebex.frisbeetalk.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.app.library.api.BaseApiHelper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdListener;
import com.pelvarix.ads.PelvarixAdRequest;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseHeaderActivity;
import tw.evvebex.frisbeetalk.activities.base.BaseTalkActivity;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.RectangleAdFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.fragments.overview.BlockMenuFragment;
import tw.evvebex.frisbeetalk.fragments.overview.ExpandedIconFragment;
import tw.evvebex.frisbeetalk.modules.ads.MobvistaRewardVideoManager;
import tw.evvebex.frisbeetalk.modules.ads.PelvarixAdManager;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBanAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBlockAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetFootPrintAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.ICProfileContainerView;

/**
 * Shows another user's profile built from intent extras. It records a footprint, offers block and
 * report, and runs interstitials through a chain: IronSource, then the reward video, then the
 * Pelvarix interstitial.
 */
public class ICUserProfileActivity extends BaseHeaderActivity implements ExpandedIconFragment.ExpandedIconListener, MobvistaRewardVideoManager.MobvistaRewardVideoCallback, ICProfileContainerView.IconListener {
    protected ICProfileContainerView profileBox = null;
    protected View startChatButton = null;
    /**
     * Set once in onPostCreate from the launch intent; the chat, block, ban, footprint and icon
     * handlers all read it.
     */
    protected ProfileStore.ProfileSnapshot profileInfo;

    /**
     * Holds the "profileCount" counter that showAdIfDue reads and writes on each profile view.
     */
    protected PreferenceHelper preferences2 = PreferenceHelper.getInstance();
    /**
     * Created along with the activity, on the main thread, so the delayed interstitial runnable
     * runs on that thread.
     */
    protected Handler handler = new Handler();


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_profile);
    }

    /**
     * This is the second step after an IronSource load or show failure. If configManager is null,
     * the chain stops here. Reward video failures reach loadPelvarixBanner through onVideoLoadFail2
     * and onShowFail2.
     */
    private void showFallbackAd() {
        // init, load and show are called back to back with the same unit id. The outcomes arrive
        // through the onVideo…2 and on…2 callbacks of this activity, registered just before.
        if (configManager != null) {
            configManager.setCallback(this);
            configManager.init(this, "YOUR_REWARD_VIDEO_UNIT_ID");
            configManager.load();
            configManager.show("YOUR_REWARD_VIDEO_UNIT_ID");
        }
    }


    private void loadPelvarixBanner() {
        // The ad is created and loaded, then the listener is attached if the manager holds an ad.
        // A received ad is shown at once; a failure is only logged, so the chain stops here.
        PelvarixAdManager.getInstance().createInterstitialAd(this, "YOUR_PELVARIX_INTERSTITIAL_ID");
        PelvarixAdManager.getInstance().loadInterstitialAd();
        if (null != PelvarixAdManager.getInstance().interstitialAd) {
            PelvarixAdManager.getInstance().interstitialAd.setAdListener(new PelvarixAdListener() {
                @Override
                public void onPelvarixReceiveAd(PelvarixAd pelvarixAd) {
                    Log.e("Vpon", "onPelvarixReceiveAd : " + pelvarixAd);
                    PelvarixAdManager.getInstance().showInterstitialAd();
                }

                @Override
                public void onPelvarixFailedToReceiveAd(PelvarixAd pelvarixAd, PelvarixAdRequest.PelvarixErrorCode pelvarixErrorCode) {
                    Log.e("Vpon", "onPelvarixFailedToReceiveAd : " + pelvarixErrorCode.name());
                }

                @Override
                public void onPelvarixPresentScreen(PelvarixAd pelvarixAd) {
                }

                @Override
                public void onPelvarixDismissScreen(PelvarixAd pelvarixAd) {
                }

                @Override
                public void onPelvarixLeaveApplication(PelvarixAd pelvarixAd) {
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Both views are looked up first, because updateHeaderForCaller later changes
        // startChatButton's visibility.
        profileBox = (ICProfileContainerView) findViewById(R.id.profile_box);
        startChatButton = findViewById(R.id.profile_start_chat_image_button);

        profileBox.setEditMode(ICProfileContainerView.EditMode.VIEW).setIconListener(this);
        startChatButton.setOnClickListener(createClickListener());

        headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.USER_PROFILE);

        addFragment(R.id.rectangle_ad_container_layout, new RectangleAdFragment());

        // Must come before recordFootprint, which reads profileInfo.syncTime, and before any click
        // handler can fire.
        profileInfo = buildProfileInfo();
        if (profileBox != null) {
            profileBox.setProfileInfo(profileInfo);
        }

        updateHeaderForCaller();
        showAdIfDue();

        recordFootprint();

        initIronSourceAds();
    }


    protected void initIronSourceAds() {
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {
                Log.d("IronSource", "onInterstitialAdReady : ");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.d("IronSource", "onInterstitialAdLoadFailed : " + error);
                // A load failure moves the chain on to the reward video fallback.
                showFallbackAd();
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d("IronSource", "onInterstitialAdOpened : ");
                // Opened, closed and show-succeeded each request a fresh load, so a later
                // showInterstitialIfReady can find an ad ready.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d("IronSource", "onInterstitialAdClosed : ");
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d("IronSource", "onInterstitialAdShowSucceeded : ");
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Log.d("IronSource", "onInterstitialAdShowFailed : " + error);
                // A show failure takes the same fallback path as a load failure.
                showFallbackAd();
            }

            @Override
            public void onInterstitialAdClicked() {
            }
        });
    }


    /** Schedules an interstitial once every adInterval profile views. */
    protected void showAdIfDue() {
        int adInterval = getAdInterval();
        // An interval of zero turns these ads off and also avoids the modulo by zero below.
        if (adInterval == 0) {
            return;
        }

        int count = preferences2.getInt("profileCount", 0);
        // Example: with interval 3, stored counts of 0, 1 and 2 come up on successive views. Only
        // the third view (2 + 1 == 3) schedules the task, and the stored counter then wraps back
        // to 0.
        if (count + 1 == adInterval) {
            new InterstitialDelayTask().execute(getAdDelay());
        }

        count = (count + 1) % adInterval;
        preferences2.putInt("profileCount", count);
    }

    protected int getAdInterval() {
        return new SettingTable(this).getImageInterstitialProfileCount();
    }

    protected int getAdDelay() {
        // Turns the seconds from settings into the milliseconds postDelayed expects; 5 becomes
        // 5000.
        return new SettingTable(this).getImageInterstitialDelaySeconds() * 1000;
    }


    @Override
    protected void onPushOpened() {
    }

    @Override
    protected void onNewIntentReceived() {
    }

    protected View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCallerPage never returns null, so this switch is safe to run on any launch.
                // Only _COMMENTS takes the reward-ad talk path.
                switch (getCallerPage()) {
                    case _COMMENTS:
                        openCommentsAction();
                        break;
                    default:
                        openDefaultAction();
                        break;
                }
            }
        };
    }

    public void openCommentsAction() {
        // Passes expireTime and the two icon fields on top of what openDefaultAction passes.
        // Neither action does anything while profileInfo is null.
        if (profileInfo != null)
            startTalkWithRewardAd(profileInfo.updateTime, profileInfo.syncTime, profileInfo.userName, profileInfo.sexId, profileInfo.ageId, profileInfo.areaId, profileInfo.thumbnailUrl,
                    profileInfo.expireTime, profileInfo.originalIconUrl, profileInfo.thumbnailIconUrl);
    }

    public void openDefaultAction() {
        if (profileInfo != null)
            startUserTalk(profileInfo.updateTime, profileInfo.syncTime, profileInfo.userName, profileInfo.sexId, profileInfo.ageId, profileInfo.areaId, profileInfo.thumbnailUrl);
    }

    @Override
    public void onDestroy() {
        // The interstitial held by userManager is freed before the base class tears down.
        if (userManager != null) {
            userManager.destroyInterstitialAd();
        }

        super.onDestroy();
    }

    protected void updateHeaderForCaller() {
        BaseTalkActivity.ListType callerPage = getCallerPage();
        FragmentManager fm = getSupportFragmentManager();

        if (fm != null) {
            // The BLOCK header button is activated for every caller except the block list and the
            // delete-talk list.
            if (callerPage != BaseTalkActivity.ListType._BLOCK_LIST && callerPage != BaseTalkActivity.ListType._DELETE_TALK_LIST) {
                // The header fragment is looked up by id here rather than through the inherited
                // field.
                ICHomeHeaderFragment headerFragment = (ICHomeHeaderFragment) fm.findFragmentById(R.id.header_fragment);
                headerFragment.setActiveButton(ICHomeHeaderFragment.HeaderButton.BLOCK);
            }

            switch (callerPage) {
                case _COMMENTS:
                case _GALLERY:
                case _FOOTPRINT:
                    // Only these three callers make the chat button visible. For any other caller,
                    // it keeps the visibility the layout gives it.
                    startChatButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    protected BaseTalkActivity.ListType getCallerPage() {
        BaseTalkActivity.ListType callerPage = (BaseTalkActivity.ListType) launchIntent.getSerializableExtra("callerPage");

        // A missing extra maps to _UNKNOWN, so callers can switch on the result without a null
        // check.
        if (callerPage == null) {
            callerPage = BaseTalkActivity.ListType._UNKNOWN;
        }

        return callerPage;
    }

    @Override
    public void onClickHeader(View view) {
        // Only the block button is handled here; every other header button keeps the base
        // behaviour.
        if (view.getId() == R.id.header_block_button) {
            showBlockDialog();
        }
        else {
            super.onClickHeader(view);
        }
    }

    protected ProfileStore.ProfileSnapshot buildProfileInfo() {
        ProfileStore.ProfileSnapshot info;
        info = new ProfileStore.ProfileSnapshot();

        // Each field reads one intent extra. Longs and ints default to 0 when the extra is absent,
        // and strings come back null.
        info.updateTime = launchIntent.getLongExtra("id", 0L);
        info.syncTime = launchIntent.getLongExtra("userId", 0L);
        info.userName = launchIntent.getStringExtra("userName");
        info.sexName = launchIntent.getStringExtra("userSex");
        info.ageName = launchIntent.getStringExtra("userAge");
        info.areaName = launchIntent.getStringExtra("userArea");
        info.userTitle = launchIntent.getStringExtra("title");
        info.userIntroduction = launchIntent.getStringExtra("selfIntroduction");
        info.thumbnailUrl = launchIntent.getStringExtra("iconThumbnailURL");
        info.sexId = launchIntent.getIntExtra("userSexId", 0);
        info.ageId = launchIntent.getIntExtra("userAgeId", 0);
        info.areaId = launchIntent.getIntExtra("userAreaId", 0);

        info.userToken = launchIntent.getStringExtra("userToken");

        // These three extras are read only here and are passed on only by openCommentsAction.
        info.expireTime = launchIntent.getLongExtra("target_comment_id", 0L);
        info.originalIconUrl = launchIntent.getStringExtra("comment");
        info.thumbnailIconUrl = launchIntent.getStringExtra("datetime");

        return info;
    }


    protected void showBlockDialog() {
        // The menu is shown as a cover fragment, and its listener hides the cover on every
        // outcome.
        showCoverFragment(new BlockMenuFragment().setListener(createBlockDialogListener()));
    }

    protected BlockMenuFragment.BlockMenuListener createBlockDialogListener() {
        return new BlockMenuFragment.BlockMenuListener() {
            @Override
            public void onCancel() {
                hideCoverFragment();
            }

            @Override
            public void onBlockOptionSelected(BlockMenuFragment.BlockOption option) {
                // Both options hide the menu first. REPORT_AND_BLOCK calls the ban API, while
                // BLOCK goes through the inherited setUserBlocked with syncTime as the target.
                hideCoverFragment();

                switch (option) {
                    case REPORT_AND_BLOCK:
                        banUser();
                        break;
                    case BLOCK:
                        setUserBlocked(profileInfo.syncTime, true);
                        break;
                }
            }
        };
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createBlockCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                // Success is routed to onBlockResult, which takes the result as an
                // ICSetBlockAPIResult.
                onBlockResult((ICSetBlockAPIHelper.ICSetBlockAPIResult) result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object result) {
                return "ブロックに失敗しました";
            }
        };
    }

    @Override
    protected void onBlockResult(ICSetBlockAPIHelper.ICSetBlockAPIResult result) {
        // Base handling runs first, then the success dialog puts the user name into the formatted
        // message.
        super.onBlockResult(result);

        /** 成功的 Dialog */
        new MessageDialog(this)
                .setTexts(getString(R.string.dialog_set_block_success_title),
                        String.format(getString(R.string.dialog_set_block_success_message), profileInfo.userName)
                )
                .showDialog();

        // The same three marks are set after a successful report in showReportResult.
        PendingFlags.getInstance().markPush().markReset().markTalk();
    }


    protected void banUser() {
        // The target is profileInfo.syncTime, read from the "userId" extra. Success leads to
        // showReportResult.
        new ICSetBanAPIHelper(this)
                .setTargetUserId(profileInfo.syncTime)
                .setOnAPICallbacks(createBanCallbacks())
                .doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createBanCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                showReportResult();
            }

            @Override
            public void onAPIFailure(Object result) {
                // A failure gets only the base class handling; no dialog is shown here.
                super.onAPIFailure(result);

            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object result) {
                return "通報＆ブロックに失敗しました";
            }
        };
    }

    protected void showReportResult() {
        // The name goes into the formatted report message, as in the block success dialog.
        String userName = profileInfo.userName;

        new MessageDialog(this)
                .setTexts(getString(R.string.dialog_report_result_title),
                        String.format(getString(R.string.dialog_report_result_message), userName)
                )
                .showDialog();

        PendingFlags.getInstance().markPush().markReset().markTalk();
    }

    @Override
    public void onIconClicked() {
        // This activity is the fragment's listener. The image is set after the fragment is handed
        // to showCoverFragment, from the snapshot's thumbnail and sex id.
        ExpandedIconFragment fragment = new ExpandedIconFragment().setListener(this);
        showCoverFragment(fragment);
        fragment.setImage(profileInfo.thumbnailUrl, profileInfo.sexId);
    }

    protected void showInterstitialIfReady() {
        // If no ad is ready when the delayed runnable fires, nothing is shown and nothing is
        // retried here.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial("interstitial");
        }
    }

    @Override
    public void onVideoLoadSuccess2(String s) {

    }

    @Override
    public void onVideoLoadFail2(String s) {
        // A reward video load failure moves the chain on to the Pelvarix interstitial; onShowFail2
        // does the same for a show failure.
        loadPelvarixBanner();

    }

    @Override
    public void onAdShow2() {

    }

    @Override
    public void onAdClose2(boolean b, String s, float v) {

    }

    @Override
    public void onShowFail2(String s) {
        loadPelvarixBanner();
    }

    @Override
    public void onVideoAdClicked2(String s) {

    }


    protected class InterstitialDelayTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            // The delay passes through unchanged; the actual wait happens in onPostExecute, on the
            // main thread.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer delay) {
            super.onPostExecute(delay);

            // Posts to the activity's handler so that showInterstitialIfReady runs once the delay
            // in milliseconds has passed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitialIfReady();
                }
            }, delay);
        }
    }

    protected void recordFootprint() {
        // Sent each time onPostCreate runs, with syncTime as the target user.
        new ICSetFootPrintAPIHelper(this)
                .setTargetUserId(profileInfo.syncTime)
                .setOnAPICallbacks(createFootprintCallbacks())
                .doTask();
    }

    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createFootprintCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(this) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                // The success result is cast, but nothing else is done with it.
                ICSetFootPrintAPIHelper.ICSetFootPrintAPIResult apiResult = (ICSetFootPrintAPIHelper.ICSetFootPrintAPIResult) result;


            }

            @Override
            public void onAPISkipped() {

            }

            @Override
            public String createErrorMessage(Object result) {
                return "足あと保存に失敗しました";
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4444 with RESULT_OK is handled; any other result leaves this
        // activity's own result as it was.
        if (resultCode == RESULT_OK && requestCode == 4444) {
            Intent i = new Intent();

            // The extra is unboxed as a long. A nonzero id is passed back with RESULT_OK; zero
            // gives RESULT_CANCELED with an empty intent.
            long connectedTalkId = (long) data.getExtras().get("connected_comment_id");
            if (connectedTalkId != 0) {
                i.putExtra("connected_comment_id", connectedTalkId);
                setResult(RESULT_OK, i);
            } else {
                setResult(RESULT_CANCELED, i);
            }
        }
    }
}
