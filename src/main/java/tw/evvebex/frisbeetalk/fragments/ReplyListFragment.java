/*
 * Lists replies through a TalkReplyProvider created with the activity, with the login flag read
 * from the loginStatus argument. The first resume, pull-to-refresh and reloadList all call load.
 * Later resumes and refreshAdapter only redeliver held rows, and reaching the list's end calls
 * loadMore through onReloadToTop. Each finished load updates the list's empty view and sends a
 * reply-check request when rows exist. It then tells the listener the load ended and, if nothing
 * came, that the list is empty. Child clicks are routed by view id to the matching listener
 * method.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.modules.apis.ICSetReplyCheckAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.provider.TalkReplyProvider;
import tw.evvebex.frisbeetalk.views.lists.ICReplyListView;

/**
 * Replies to the user's comments. Once replies are shown they are marked as checked on the
 * server. Row events go to a ReplyListListener.
 */
public class ReplyListFragment extends BaseListFragment {

    public interface ReplyListListener {
        void onRepliesEmpty();
        void onRepliesError();
        void onReplyUserIconClick(ICReplyListView.ReplyItem item);
        void onReplyClick(ICReplyListView.ReplyItem item);
        void onReplyDeleteClick(ICReplyListView.ReplyItem item);
        void onRepliesLoadStart();
        void onRepliesLoadEnd();
        void onReplyTextClick(ICReplyListView.ReplyItem item);
        void onReplyCommentClick(ICReplyListView.ReplyItem item);
    }

    protected ReplyListListener listener;

    public ReplyListFragment setListener(ReplyListListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reply_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the inherited provider field, which the base's deliver paths use;
        // setListener(this) makes this fragment the receiver of the provider's data.
        provider = new TalkReplyProvider(getActivity()).setListener(this);
        // Missing arguments count as logged out, and getBoolean also yields false when the key is
        // absent.
        setLoginStatus(getArguments() != null && getArguments().getBoolean("loginStatus"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstResume is cleared in BaseListFragment.onPause, so each resume before the first
        // pause loads from scratch; after that, held rows are redelivered.
        if (firstResume) {
            reloadList();
        } else {
            provider.deliver();
        }
    }

    @Override
    public void onRefresh() {
        reloadList();
    }

    @Override
    public void onReloadToTop() {
        ((TalkReplyProvider) provider).loadMore();
    }

    public void reloadList() {
        if (provider != null) {
            provider.load();
        }
    }

    /** Switches the rows' delete mode and shows them again. */
    public void refreshAdapter() {
        if (provider != null) {
            ((ICReplyListView) listView).getReplyCursorAdapter().toggleSwipe();
            provider.deliver();
        }
    }

    @Override
    public void onDataLoadStart() {
        if (listener != null) {
            listener.onRepliesLoadStart();
        }
    }

    @Override
    public void onDataLoadEnd(Cursor cursor) {
        // super binds the cursor and ends the loading state before the reply-specific steps run.
        super.onDataLoadEnd(cursor);
        // A null cursor and a 0-row cursor both count as no replies. For example, a 0-row cursor
        // skips the check request and triggers onRepliesEmpty.
        boolean hasReplies = cursor != null && cursor.getCount() > 0;
        ((ICReplyListView) listView).setReplyListEmptyViewStatus(hasReplies);
        if (hasReplies) {
            // The check request is sent every time this method sees rows; its callbacks ignore
            // success.
            new ICSetReplyCheckAPIHelper(getActivity()).setOnAPICallbacks(createCheckCallbacks()).doTask();
        }
        if (listener != null) {
            listener.onRepliesLoadEnd();
            if (!hasReplies) {
                listener.onRepliesEmpty();
            }
        }
    }

    @Override
    public void onChildClick(View view, LBBaseListView.Item item) {
        // Without a listener, child clicks are ignored entirely.
        if (listener == null) {
            return;
        }
        ICReplyListView.ReplyItem replyItem = (ICReplyListView.ReplyItem) item;
        // Ids not listed below fall through and do nothing.
        switch (view.getId()) {
            case R.id.reply_list_item_user_icon:
                listener.onReplyUserIconClick(replyItem);
                break;
            case R.id.reply_list_item_button_reply:
                listener.onReplyClick(replyItem);
                break;
            case R.id.reply_list_item_button_delete:
                listener.onReplyDeleteClick(replyItem);
                break;
            case R.id.reply_list_item_comment:
                listener.onReplyTextClick(replyItem);
                break;
            case R.id.reply_list_item_reply_target_box:
                listener.onReplyCommentClick(replyItem);
                break;
        }
    }

    protected ICBaseAPIHelper.IC_APICallbacks createCheckCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks(getActivity()) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
            }

            @Override
            public void onAPIFailure(Object result) {
                // Only failure keeps the base behaviour; start, success and skip are silent.
                super.onAPIFailure(result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object result) {
                // Error text the base callbacks use when the check call fails.
                return "返信の既読設定に失敗しました";
            }
        };
    }
}
