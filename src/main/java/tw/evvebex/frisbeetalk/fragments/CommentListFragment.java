package tw.evvebex.frisbeetalk.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.app.library.views.layouts.LBObservableResizeRelativeLayout;
import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.modules.provider.CommentProvider;
import tw.evvebex.frisbeetalk.modules.provider.base.TimelineProvider;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.modules.user.TalkQuota;
import tw.evvebex.frisbeetalk.views.layouts.ICEmptyListLayout;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView.CommentItem;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView.ItemData;

/**
 * Comment timeline. Item taps are forwarded to CommentListListener, and layout resizes are
 * reported as scroll up or scroll down.
 */
public class CommentListFragment extends BaseListFragment implements LBObservableResizeRelativeLayout.OnResizeListener, LabelProvider
{
    /*
     * Interfaces and classes
     */
    public interface CommentListListener {
        void onCommentClick(CommentItem item);
        void onReportClick(ItemData itemData);
        void onUserIconClick(CommentItem item);
        void onReplyClick(ItemData itemData);
        void onReplyTargetClick(CommentItem item);
        void onDeleteClick(CommentItem item);
        void onWriteClick();
        void onScrollUp();
        void onScrollDown();
    }

    public interface CommentLoadListener {
        void onCommentsLoaded();
    }

    /*
     * Variables
     */
    protected LBObservableResizeRelativeLayout resizeLayout;

    protected CommentListListener listener;
    protected CommentLoadListener loadListener;

    /**
     * The first resume always loads. Later resumes load only when a push is pending, and otherwise
     * redeliver cached items.
     */
    protected boolean               firstLoad = true;
    protected ObjectAnimator        writeButtonAnimator = null;
    protected View                  writeButton = null;

    /*
     * Override
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_comment_list;
    }

    /*
     * Event
     */
    public CommentListFragment setCommentListener(CommentListListener l) {
        listener = l;
        return this;
    }

    public CommentListFragment setLoadListener(CommentLoadListener l) {
        loadListener = l;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * Prepare
         */
        FragmentActivity activity = getActivity();
        // Created here because onResume calls load on the provider.
        provider = new CommentProvider(activity).setListener(this);

        resizeLayout = (LBObservableResizeRelativeLayout)getActivity().findViewById(R.id.comment_list_root_layout);
        // Either view may be missing from the layout, so every use is null-checked.
        if (resizeLayout != null) {
            resizeLayout.setOnResizeListener(this);
        }

        writeButton = getActivity().findViewById(R.id.comment_list_button_write);
        if (writeButton != null) {
            writeButton.setVisibility(View.VISIBLE);
        }

        if (writeButton != null) {
            // The host activity must implement View.OnClickListener, or this cast throws
            // ClassCastException.
            writeButton.setOnClickListener((android.view.View.OnClickListener)getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
         * Prepare
         */
        if (firstLoad) {
            firstLoad = false;
            provider.load();
        } else if (!loading) {
            if (PendingFlags.getInstance().consumePush()) {
                provider.load();
            } else {
                provider.deliver();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * Event
     */
    // Override
    @Override
    protected void refreshListView() {
        super.refreshListView();
    }

    /* LBObservableResizeRelativeLayout.OnResizeListener */
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // Growth of more than 300 counts as scrolling up: 800 to 1200 fires, 800 to 1000 does not.
        // Any shrink counts as scrolling down.
        if (oldh + 300 < h) {
            onScrollUp();
        }

        if (oldh > h) {
            onScrollDown();
        }
    }

    protected void onScrollDown() {
        if (listener != null) {
            listener.onScrollDown();
        }
    }

    protected void onScrollUp() {
        if (listener != null) {
            listener.onScrollUp();
        }
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        // The write button slides out while loading and back once loading ends.
        animateWriteButton(!loading);
    }

    @Override
    public void onListShown() {
        // Shows the refresh indicator before asking the provider to refresh.
        refreshLayout.setRefreshing(true);
        provider.load();
    }

    @Override
    protected void onErrorShown() {

    }

    @Override
    protected void onNetworkError() {

    }

    /*
     * Helper
     */
    protected void animateWriteButton(boolean visible) {
        if (writeButton != null) {
            float original = writeButton.getTranslationX();
            // 0 is the resting position; 350 moves the button out of view.
            float target = (visible ? 0 : 350);


            PropertyValuesHolder horizontal = PropertyValuesHolder.ofFloat("translationX", original, target);
            PropertyValuesHolder vertical = PropertyValuesHolder.ofFloat("translationY", original, target);

            // The running animator is cancelled first so two animators never drive the same
            // properties at once.
            if (writeButtonAnimator != null) {
                writeButtonAnimator.cancel();
            }
            writeButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(writeButton, horizontal, vertical).setDuration(100).setDuration(200);
            writeButtonAnimator.start();
        }
    }

    /* tw.evvebex.frisbeetalk.fragments.label.LabelProvider */
    @Override
    public String getLabel() {
        // Same label as CommentHomeTabFragment.
        return "CommentListTagContent";
    }

    @Override
    public void onItemClick(View view, LBBaseListView.ListItem itemData) {
        if (listener != null) {
            int resId = view.getId();
            CommentItem data = (CommentItem)view.getTag();

            // With an incomplete profile, every tap leads to the write flow, whichever view was
            // tapped.
            if (ProfileStore.getInstance().isProfileIncomplete()) {
                listener.onWriteClick();
            } else {
                // User icon, name, comment text and chat act only on other users' comments.
                // Reply-target box, reply, report and delete also fire for the user's own
                // comments.
                boolean isAnother = (!data.isMine);
                switch (resId) {
                    case R.id.comment_list_item_user_icon:
                        if (isAnother) {
                            listener.onUserIconClick(data);
                        }
                        break;

                    case R.id.comment_list_item_user_name:
                    case R.id.comment_list_item_comment: {
                        if (isAnother) {
                            if (data.hasReply()) {
                                listener.onReplyTargetClick(data);
                            } else {
                                listener.onCommentClick(data);
                            }
                        }
                    } break;

                    case R.id.comment_list_item_reply_target_box:
                        listener.onReplyTargetClick(data);
                        break;

                    case R.id.comment_list_item_button_chat:
                        if (isAnother) {
                            listener.onCommentClick(data);
                        }
                        break;

                    case R.id.comment_list_item_button_reply:  // Reply
                        listener.onReplyClick(data);
                        break;

                    case R.id.comment_list_item_button_report: // Report
                        listener.onReportClick(data);
                        break;

                    case R.id.comment_list_item_button_delete: // Delete
                        listener.onDeleteClick(data);
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    /** The list was scrolled to its end: loads the next older page. */
    @Override
    public void onReloadToTop() {
        ((TimelineProvider) provider).loadMore();
    }

    public void reloadFromCache() {
        provider.deliver();
    }

    public void refreshList() {
        if (listContainer instanceof ICEmptyListLayout) {
            ((ICEmptyListLayout)listContainer).setStatusAsProgress();
        }
        provider.load();
    }

    public void loadComments(long commentId) {
        if (listContainer instanceof ICEmptyListLayout) {
            ((ICEmptyListLayout)listContainer).setStatusAsProgress();
        }

        // 0 means there is no item to remove. Cached items are redelivered either way.
        if (commentId != 0) {
            ((TimelineProvider)provider).removeItem(commentId);
        }
        provider.deliver();
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        super.onCursorLoaded(cursor);

        // The base class handles the cursor first. A due ad then marks a push before loadListener
        // is notified.
        if (TalkQuota.getInstance().consumeAdDue()) {
            PendingFlags.getInstance().markPush();
        }

        if (loadListener != null) {
            loadListener.onCommentsLoaded();
        }
    }

    @Override
    public void onListHidden() {
        // Do nothing
    }

    @Override
    public void onDataEmpty() {
        // Do nothing
    }

    @Override
    public void onDataLoaded() {
        // Do nothing
    }
}
