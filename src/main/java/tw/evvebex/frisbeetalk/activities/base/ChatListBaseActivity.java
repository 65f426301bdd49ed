/*
 * Extends the header activity chain with a second rewarded-video handler, connects the main list
 * to this activity and shows or hides the banner ad as the root layout changes height. onCreate
 * loads rewardVideoHandler2 with videoListener, which forwards each video event to adCallback when
 * one is set. onPostCreate calls setupListView to find the list, banner and root layout, and
 * showRewardVideo is overridden to use the second handler.
 */
package tw.evvebex.frisbeetalk.activities.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.app.library.views.layouts.LBObservableResizeRelativeLayout;
import com.app.library.views.lists.LBBaseListView;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.ICBannerADFragment;
import tw.evvebex.frisbeetalk.fragments.ICChatRoomListFragment;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

public abstract class ChatListBaseActivity extends BaseHeaderActivity implements
        LBBaseListView.OnListListener {

    /**
     * Values carried in the "talk_type" extra; BaseTalkActivity.createChatRoomIntent sends
     * CONTACT.
     */
    public static enum TalkType {
        INQUIRY, // 問い合わせ
        CONTACT, // 現在の連絡先
        CHAT,
    }

    protected ICChatRoomListFragment chatRoomListFragment;
    protected TalkType talkType;

    protected LBObservableResizeRelativeLayout rootLayout = null;
    protected MVRewardVideoHandler rewardVideoHandler2;
    protected ICBannerADFragment bannerFragment = null;
    protected ChatVideoAdListener adCallback;

    /**
     * The listener is attached before load(), so load results reach videoListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        rewardVideoHandler2 = new MVRewardVideoHandler(this, "YOUR_MOBVISTA_UNIT_ID");
        rewardVideoHandler2.setRewardVideoListener(videoListener);
        rewardVideoHandler2.load();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupListView();
    }

    /**
     * The main_list_view view must exist and be an ICBaseListView. The banner fragment and
     * home_root_layout are looked up here, and the resize listener depends on both.
     */
    protected void setupListView() {
        final ICBaseListView v = (ICBaseListView) findViewById(R.id.main_list_view);
        v.setOnListListener(this);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            bannerFragment = (ICBannerADFragment) fragmentManager.findFragmentById(R.id.ad_fragment);
            rootLayout = (LBObservableResizeRelativeLayout) findViewById(R.id.home_root_layout);
            rootLayout.setOnResizeListener(new LBObservableResizeRelativeLayout.OnResizeListener() {
                @Override
                public void onResize(int w, int h, int oldw, int oldh) {
                    // Only height changes count. For example, a height going from 800 to 1200
                    // gives hidden true and shows the banner; going from 1200 to 800 hides it.
                    if (h != oldh) {
                        boolean hidden = oldh < h;
                        updateBannerVisibility(hidden);
                    }
                }
            });
        }
    }

    /**
     * Requires bannerFragment and rootLayout to have been found in setupListView. Calling
     * invalidate makes the layout redraw after the banner changes.
     */
    protected void updateBannerVisibility(boolean hidden) {
        if (hidden) {
            bannerFragment.showBanner();
        } else {
            bannerFragment.hideBanner();

        }
        rootLayout.invalidate();
    }

    /**
     * Returns null when the launch intent has no "talk_type" extra.
     */
    protected TalkType getTalkType() {
        return (TalkType) launchIntent.getSerializableExtra("talk_type");
    }

    /**
     * Uses the handler loaded in this class's onCreate, and does nothing until it is ready.
     */
    @Override
    protected void showRewardVideo() {
        if (rewardVideoHandler2.isReady()) {
            rewardVideoHandler2.show("");
        }
    }

    public interface ChatVideoAdListener {

        void onVideoLoaded(String util);

        void onVideoLoadFailed(String util);

        void onAdShown();

        void onAdClosed(boolean value, String name, float price);

        void onShowFailed(String util);

        void onVideoClicked(String util);
    }

    /**
     * Unlike the base listener, onAdClose here only forwards the event. It starts no pending chat
     * and leaves the talk preferences unchanged.
     */
    protected RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            Log.d("Mobvista", "onVideoLoadSuccess : " + unitId);
            if (adCallback != null) {
                adCallback.onVideoLoaded(unitId);
            }
        }

        @Override
        public void onVideoLoadFail(String unitId) {
            Log.d("Mobvista", "onVideoLoadFail : " + unitId);
            if (adCallback != null) {
                adCallback.onVideoLoadFailed(unitId);
            }
        }

        @Override
        public void onAdShow() {
            Log.d("Mobvista", "onAdShow");
            if (adCallback != null) {
                adCallback.onAdShown();
            }
        }

        @Override
        public void onAdClose(boolean value, String name, float price) {
            Log.d("Mobvista", "onAdClose : " + name);
            if (adCallback != null) {
                adCallback.onAdClosed(value, name, price);
            }
        }

        @Override
        public void onShowFail(String unitId) {
            Log.d("Mobvista", "onShowFail : " + unitId);
            if (adCallback != null) {
                adCallback.onShowFailed(unitId);
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            Log.d("Mobvista", "onVideoAdClicked : " + unitId);
            if (adCallback != null) {
                adCallback.onVideoClicked(unitId);
            }
        }
    };
}
