/*
 * Reuses CommentListFragment for replies: after the parent's onActivityCreated it installs a
 * RepliesProvider that reports back to this fragment. Its public methods forward to the parent's
 * refresh and load calls, and loadReplies passes the comment id through.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;

import tw.evvebex.frisbeetalk.modules.provider.RepliesProvider;

/**
 * The replies timeline: the comment list's screen and row events, fed by the replies provider.
 */
public class CommentReplyListFragment extends CommentListFragment {

    public interface OnCommentActionListener extends CommentListListener {
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CommentReplyListFragment setListener(OnCommentActionListener l) {
        setCommentListener(l);
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        provider = new RepliesProvider(getActivity()).setListener(this);
    }

    public void refreshReplies() {
        refreshList();
    }

    public void loadReplies(long commentId) {
        loadComments(commentId);
    }
}
