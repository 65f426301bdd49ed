/*
 * Hosts two child lists behind ICTalkUserChildTabFragment: tab 0 shows a TalkUserListFragment and
 * tab 1 a ReplyListFragment, swapped into one container by the tab callbacks. Both children are
 * created lazily by ensureChildFragments and receive the same arguments bundle carrying
 * loginStatus, so setLoginStatus must be called before onActivityCreated for its value to reach
 * them. Child callbacks are forwarded to a TalkUserHomeListener. The parent's refresh, stop and
 * update calls go to the child picked by the current tab, and its pause and resume calls go to
 * both.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseTabFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView;
import tw.evvebex.frisbeetalk.views.lists.ICReplyListView;
import tw.evvebex.frisbeetalk.views.lists.ICTalkUserListView;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

public class TalkUserHomeTabFragment extends BaseTabFragment implements ICTalkUserChildTabFragment.ChildTabListener, LabelProvider,
        TalkUserListFragment.TalkUserListListener, ReplyListFragment.ReplyListListener {
    protected TalkUserHomeListener listener;
    protected FragmentManager childFragmentManager;
    protected ICTalkUserChildTabFragment childTabFragment;
    protected TalkUserListFragment talkUserFragment;
    protected ReplyListFragment commentFragment;
    protected boolean loginStatus;

    public TalkUserHomeTabFragment setListener(final TalkUserHomeListener listener) {
        this.listener = listener;
        return this;
    }

    // トークルーム情報一覧
    @Override
    public void onUserIconClick(ICTalkUserListView.TalkUserItem item) {
        // The cast selects the listener's ItemData overload; without it, the TalkUserItem overload
        // would be chosen, as in onItemBodyClick below. These forwards have no null checks, so the
        // listener must be set before the children report events.
        listener.onUserIconClick((ICBaseListView.ItemData) item);
    }

    @Override
    public void onItemBodyClick(ICTalkUserListView.TalkUserItem item) {
        listener.onUserIconClick(item);
    }

    @Override
    public void onDeleteButtonClick(ICTalkUserListView.TalkUserItem item) {
        listener.onTalkUserDeleteClick(item);
    }

    @Override
    public void onTalkUsersLoaded() {
        listener.onBadgeRefresh();
    }

    @Override
    public void onRepliesEmpty() {
        listener.onRepliesEmpty();
    }

    @Override
    public void onRepliesError() {
        listener.onRepliesError();
    }

    // おたより一覧
    @Override
    public void onReplyUserIconClick(ICReplyListView.ReplyItem item) {
        listener.onUserIconClick(item);
    }

    @Override
    public void onReplyClick(ICReplyListView.ReplyItem item) {
        listener.onReplyClick(item);
    }

    @Override
    public void onReplyDeleteClick(ICReplyListView.ReplyItem item) {
        listener.onReplyDeleteClick(item);
    }

    @Override
    public void onRepliesLoadStart() {
        listener.onRepliesLoadStart();
    }

    @Override
    public void onRepliesLoadEnd() {
        listener.onRepliesLoadEnd();
    }

    @Override
    public void onReplyTextClick(ICReplyListView.ReplyItem item) {
        listener.onReplyItemClick(item);
    }

    @Override
    public void onReplyCommentClick(ICReplyListView.ReplyItem item) {
        // The reply is converted with toCommentItem because the listener's target callback takes a
        // comment item.
        listener.onReplyTargetClick(item.toCommentItem());
    }

    // ----------------------------------------------------------------------------

    public void pauseChildLists() {
        // Acts on both children whether or not they are showing; a child that has not been created
        // yet is skipped.
        if (talkUserFragment != null) {
            talkUserFragment.resetState();
        }
        if (commentFragment != null) {
            commentFragment.resetState();
        }
    }

    public void resumeChildLists() {
        if (talkUserFragment != null) {
            talkUserFragment.refreshState();
        }
        if (commentFragment != null) {
            commentFragment.refreshState();
        }
    }

    public void refreshSelectedChild() {
        if(childTabFragment != null) {
            // Tab 0 is the talk list and tab 1 the reply list; any other index does nothing. Both
            // children must already exist, which is the case after onActivityCreated.
            switch (childTabFragment.getCurrentTab()) {
                case 0:
                    talkUserFragment.scrollToTop();
                    break;
                case 1:
                    commentFragment.scrollToTop();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_talk_user_home_tab;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One bundle is shared by both children, so they read the same loginStatus.
        final Bundle args = new Bundle();
        childFragmentManager = getChildFragmentManager();
        // The tab fragment is found through the child manager; if it is absent, the tab-based
        // methods below do nothing.
        childTabFragment = (ICTalkUserChildTabFragment) childFragmentManager.findFragmentById(R.id.child_home_tab_fragment);
        if (childTabFragment != null) {
            childTabFragment.setListener(this);
        }

        ensureChildFragments();
        args.putBoolean("loginStatus", loginStatus);
        talkUserFragment.setArguments(args);
        commentFragment.setArguments(args);
    }

    @Override
    public void onLeftTabSelected() {
        // Setting firstResume makes the talk list load again on its next onResume, which follows
        // once the replace below commits.
        talkUserFragment.firstResume = true;
        final FragmentManager fragmentManager = childFragmentManager;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whichever child is in the container, so only one list is attached at a
        // time.
        transaction.replace(R.id.child_contents_fragment_container, talkUserFragment);
        transaction.commit();
    }

    @Override
    public void onRightTabSelected() {
        final FragmentManager fragmentManager = childFragmentManager;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.child_contents_fragment_container, commentFragment);
        transaction.commit();
    }

    /**
     * Only stores the value. It reaches the children through the bundle built in
     * onActivityCreated, so later calls do not change children that are already set up.
     */
    public boolean setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
        return this.loginStatus;
    }

    public void refreshChildList() {
        if (childTabFragment != null) {
            switch (childTabFragment.getCurrentTab()) {
                case 0:
                    talkUserFragment.refreshAdapter();
                    break;
                case 1:
                    commentFragment.refreshAdapter();
                    break;
            }
        }
    }

    public void stopChildList() {
        if (childTabFragment != null) {
            switch (childTabFragment.getCurrentTab()) {
                case 0:
                    talkUserFragment.reloadList();
                    break;
                case 1:
                    commentFragment.reloadList();
                    break;
            }
        }
    }

    public void updateTalk(final long userId, final String name, final String thumbnailUrl, final boolean isChecked) {
        if (childTabFragment != null) {
            // Applied only while tab 0 is selected; on the reply tab the update is dropped.
            switch (childTabFragment.getCurrentTab()) {
                case 0:
                    talkUserFragment.updateUser(userId, name, thumbnailUrl, isChecked);
                    break;
            }
        }
    }

    public void ensureChildFragments() {
        // Existing children are kept, so repeated calls leave their state and listeners in place.
        if (talkUserFragment == null) {
            talkUserFragment = new TalkUserListFragment().setListener(this);
        }
        if (commentFragment == null) {
            commentFragment = new ReplyListFragment().setListener(this);
        }
    }

    public void setBadgeCounts(int leftTotal, int rightTotal) {
        if (childTabFragment != null) {
            childTabFragment.setUnreadCount(leftTotal, rightTotal);
        }
    }

    /**
     * Default methods may be left out by implementers; the others must be handled.
     */
    public interface TalkUserHomeListener {
        void onBadgeRefresh();
        void onUserIconClick(ICBaseListView.ItemData item);
        default void onRepliesEmpty() { }
        default void onRepliesError() { }
        void onReplyClick(ICBaseListView.ItemData item);
        void onReplyDeleteClick(ICReplyListView.ReplyItem item);
        default void onRepliesLoadStart() { }
        default void onRepliesLoadEnd() { }
        default void onReplyItemClick(final ICReplyListView.ReplyItem item) { }
        void onUserIconClick(final ICTalkUserListView.TalkUserItem item);
        void onTalkUserDeleteClick(final ICTalkUserListView.TalkUserItem item);
        void onReplyTargetClick(final ICCommentListView.CommentItem item);
    }
}
