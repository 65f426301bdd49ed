/*
 * Overlay that shows a reply comment next to the comment it answers. Each side has a name, content
 * and an icon loaded through Volley, with a default image chosen from a sex id. setComment stores
 * the item before the fragment is attached. onActivityCreated looks up the six views in rootView
 * and then calls bindComment to fill them. Only the close button is registered, and onStart asks
 * for the keyboard using the post comment edit text id.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.library.common.VolleyManager;
import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView;

public class ReplyCommentFragment extends BaseOverviewFragment {

    public interface ReplyCommentListener extends InputFragment.OnSubmitListener {}

    /**
     * Stays null until setComment is called. While it is null, bindComment leaves the layout's own
     * contents in place.
     */
    protected ICCommentListView.CommentItem comment = null;

    protected TextView replyUserNameView = null;
    protected TextView replyUserContentView = null;
    protected NetworkImageView replyUserIconView = null;

    protected TextView targetUserNameView = null;
    protected TextView targetUserContentView = null;
    protected NetworkImageView targetUserIconView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_reply_comment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(getSimpleClassName(), "now here -------------------------- onActivityCreated");

        replyUserNameView = (TextView) rootView.findViewById(R.id.reply_user_name_text_view);
        replyUserContentView = (TextView) rootView.findViewById(R.id.reply_user_content_text_view);
        replyUserIconView = (NetworkImageView) rootView.findViewById(R.id.reply_user_icon_image_view);

        targetUserNameView = (TextView) rootView.findViewById(R.id.target_user_name_text_view);
        targetUserContentView = (TextView) rootView.findViewById(R.id.target_user_content_text_view);
        targetUserIconView = (NetworkImageView) rootView.findViewById(R.id.target_user_icon_image_view);

        // Binding must come after the lookups above, because bindComment uses the view fields
        // without null checks.
        bindComment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the keyboard for the post_comment_edit_text id, the same id PostCommentFragment
        // uses.
        showKeyboard(R.id.post_comment_edit_text);
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button };
    }

    public ReplyCommentFragment setListener(ReplyCommentListener l) {
        listener = l;
        return this;
    }

    public ReplyCommentFragment setComment(ICCommentListView.CommentItem item) {
        comment = item;
        return this;
    }

    /**
     * Fills both sides from comment. It must not be called with a comment set before
     * onActivityCreated, because the view fields are still null then. Calling it again after
     * setComment refreshes the views.
     */
    public ReplyCommentFragment bindComment() {
        if (comment != null) {
            replyUserNameView.setText(comment.userName);
            replyUserContentView.setText(comment.content);
            replyUserIconView.setDefaultImageResId(ProfileStore.getDefaultIconRes(comment.sexId));
            // The default image is set before the URL so it applies while the URL loads.
            replyUserIconView.setImageUrl(comment.iconUrl, VolleyManager.getBitmapCache());

            targetUserNameView.setText(comment.replyUserName);
            targetUserContentView.setText(comment.replyContent);
            targetUserIconView.setDefaultImageResId(ProfileStore.getDefaultIconRes(comment.replyUserSexId));
            // The target uses the thumbnail URL, while the reply author uses iconUrl.
            targetUserIconView.setImageUrl(comment.replyUserIconThumbnailUrl, VolleyManager.getBitmapCache());
        }
        return this;
    }

}
