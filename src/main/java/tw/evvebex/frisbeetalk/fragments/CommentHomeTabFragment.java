package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseTabFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView.CommentItem;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView.ItemData;

/**
 * Hosts the comment tab. A child tab bar switches between the comment list and the reply list, and
 * list events are forwarded to CommentHomeListener.
 */
public class CommentHomeTabFragment extends BaseTabFragment implements
        ICCommentChildTabFragment.TabSelectionListener,
        CommentListFragment.CommentListListener,
        CommentListFragment.CommentLoadListener,
        CommentReplyListFragment.OnCommentActionListener,
        LabelProvider
{
    /*
     * Interfaces and classes
     */
    public interface CommentHomeListener {
        void onRefreshRequested();

        void onUserIconClick(CommentItem item);
        void onReportClick(ItemData itemData);
        void onCommentClick(CommentItem item);
        void onReplyClick(ItemData itemData);
        void onReplyTargetClick(CommentItem item);
        void onDeleteClick(CommentItem item);
        void onWriteClick();
        void onScrollUp();
        default void onScrollDown() { }
    }

    /*
     * Variables
     */
    protected CommentHomeListener listener;

    protected FragmentManager  childFragmentManager;
    protected ICCommentChildTabFragment childTabFragment;

    protected CommentListFragment   commentListFragment;
    protected CommentReplyListFragment      talkListFragment;

    /*
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();

        // Null until onActivityCreated has run.
        if (commentListFragment != null) {
            commentListFragment.reloadFromCache();
        }
    }

    /*
     * Label Provider
     */
    @Override
    public String getLabel() {
        return "CommentListTagContent";
    }

    /*
     * Event
     */
    public CommentHomeTabFragment setListener(CommentHomeListener l) {
        listener = l;
        return this;
    }

    /* TabSelectionListener */
    @Override
    public void onLeftTabSelected() {
        // Swaps the container content. Both list fragments are built in onActivityCreated and
        // reused on every switch.
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.replace(R.id.child_contents_fragment_container, commentListFragment);
        ft.commit();
    }

    @Override
    public void onRightTabSelected() {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.replace(R.id.child_contents_fragment_container, talkListFragment);
        ft.commit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_commnet_home_tab;
    }

    /* CommentListFragment.CommentListListener */
    @Override
    public void onWriteClick() {
        // The forwarding methods do not null-check listener, so setListener must be called before
        // any list event arrives.
        listener.onWriteClick();
    }

    @Override
    public void onUserIconClick(CommentItem item) {
        listener.onUserIconClick(item);
    }

    @Override
    public void onCommentClick(CommentItem item) {
        listener.onCommentClick(item);
    }

    @Override
    public void onReportClick(ItemData itemData) {
        listener.onReportClick(itemData);
    }

    @Override
    public void onReplyClick(ItemData itemData) {
        listener.onReplyClick(itemData);
    }

    @Override
    public void onReplyTargetClick(CommentItem item) {
        listener.onReplyTargetClick(item);
    }

    @Override
    public void onDeleteClick(CommentItem item) {
        listener.onDeleteClick(item);
    }

    @Override
    public void onScrollDown() {
        listener.onScrollDown();
    }

    @Override
    public void onScrollUp() {
        listener.onScrollUp();
    }

    /* CommentListFragment.CommentLoadListener */
    @Override
    public void onCommentsLoaded() {
        // Each finished comment load asks the host for a refresh.
        listener.onRefreshRequested();
    }

    /*
     * Public
     */
    public void reloadContent() {
        if (commentListFragment != null) {
            commentListFragment.reload();
        }

        if (talkListFragment != null) {
            talkListFragment.reload();
        }
    }

    public void pauseContent() {
        if (commentListFragment != null) {
            commentListFragment.pause();
        }

        if (talkListFragment != null) {
            talkListFragment.pause();
        }
    }

    /*
     * Lifecycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * Prepare
         */
        childFragmentManager = getChildFragmentManager();
        // Comes from the layout. If it is absent, refreshCurrentTab, loadComments and
        // setWriteVisible do nothing.
        childTabFragment = (ICCommentChildTabFragment)childFragmentManager.findFragmentById(R.id.child_home_tab_fragment);
        if (childTabFragment != null) {
            childTabFragment.setListener(this);
        }

        // Both child lists are rebuilt on each onActivityCreated, and the tab selection decides
        // which one is placed in the container.
        commentListFragment = new CommentListFragment()
                .setCommentListener((CommentListFragment.CommentListListener)this)
                .setLoadListener((CommentListFragment.CommentLoadListener)this);

        talkListFragment = new CommentReplyListFragment().setListener(this);
    }

    public void refreshCurrentTab() {
        if (childTabFragment != null) {
            // Index 0 is the comment list and 1 the reply list. Any other index is ignored.
            switch (childTabFragment.getSelectedIndex()) {
                case 0:
                    commentListFragment.refreshList();
                    break;
                case 1:
                    talkListFragment.refreshReplies();
                    break;
            }
        }
    }

    public void loadComments(long commentId) {
        if (childTabFragment != null) {
            switch (childTabFragment.getSelectedIndex()) {
                case 0:
                    commentListFragment.loadComments(commentId);
                    break;

                case 1:
                    talkListFragment.loadReplies(commentId);
                    break;
            }
        }
    }

    public void hideWriteButton() {
        setWriteVisible(false);
    }

    public void setWriteVisible(boolean show) {
        if (childTabFragment != null) {
            switch (childTabFragment.getSelectedIndex()) {
                case 0:
                    // Only true reaches setListVisible; false goes to hideList instead.
                    if (show) {
                        commentListFragment.setListVisible(show);
                    } else {
                        commentListFragment.hideList();
                    }
                    break;

                case 1:
                    if (show) {
                        talkListFragment.setListVisible(show);
                    } else {
                        talkListFragment.hideList();
                    }
                    break;
            }
        }
    }
}
