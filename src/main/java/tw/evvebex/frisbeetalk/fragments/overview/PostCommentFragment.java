/*
 * Comment entry overlay that posts either a new comment or a reply to a selected item, depending
 * on whether replyTarget is set. onActivityCreated finds the edit text, caption, send button and
 * scroll view, and attaches a text watcher that enables sending only from five characters up.
 * onStart then shows the keyboard and sets the caption and send icon for the current mode. Because
 * updateCaption runs only in onStart, setReplyTarget or clearReplyTarget must be called before the
 * fragment starts for the caption to match. Sending hands the text, plus the reply id when
 * replying, to the listener and clears the field.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

public class PostCommentFragment extends BaseOverviewFragment {

    public interface PostCommentListener extends InputFragment.OnSubmitListener {
        void onCommentSubmitted(String text);
        void onReplySubmitted(String text, long replyId);
        void onPostDismissed();

        /** Closing the panel is reported as onPostDismissed. */
        @Override
        default void onSubmit() {
            onPostDismissed();
        }
    }

    protected EditText editText = null;
    protected TextView captionView = null;
    protected ImageView sendButton = null;
    protected ScrollView scrollView = null;

    /**
     * When non-null, the next send is a reply to this item's id. When null, the next send is a new
     * comment.
     */
    protected ICBaseListView.ItemData replyTarget = null;

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_post_comment;
    }

    public PostCommentFragment setListener(PostCommentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        editText = (EditText) getActivity().findViewById(R.id.post_comment_edit_text);
        captionView = (TextView) getActivity().findViewById(R.id.post_comment_caption);
        sendButton = (ImageView) getActivity().findViewById(R.id.post_comment_send_button);
        scrollView = (ScrollView) getActivity().findViewById(R.id.post_comment_scroll_view);

        editText.addTextChangedListener(createTextWatcher());
        // Sets the initial state that the watcher then keeps up to date. For example, an empty
        // field has length 0, which is below 5, so the button starts disabled.
        updateSendButton(editText.getText().length() >= 5);
    }

    @Override
    public void onStart() {
        super.onStart();
        showKeyboard(R.id.post_comment_edit_text);
        // Runs on every start, so a reply target changed while the panel was stopped shows up the
        // next time it appears.
        updateCaption();
    }

    public void scrollToBottom() {
        if (scrollView != null) {
            // Posting to the view's message queue delays the scroll until pending layout has run
            // and the content height is known.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{
                R.id.overview_close_button,
                R.id.post_comment_send_button
        };
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            PostCommentListener l = (PostCommentListener) listener;
            switch (view.getId()) {
                case R.id.post_comment_send_button:
                    // The length is not checked here; sending relies on the send button being
                    // disabled below five characters.
                    String text = editText.getText().toString();
                    if (hasReplyTarget()) {
                        // The id is read at send time, so changing the target between typing and
                        // sending changes where the reply goes.
                        l.onReplySubmitted(text, replyTarget.id);
                    } else {
                        l.onCommentSubmitted(text);
                    }
                    // setText fires the text watcher, which disables the send button again. The
                    // reply target is kept, so the next send is still a reply.
                    clearText();
                    return;
            }
        }
        super.onClick(view);
    }

    /**
     * Only the field changes; the caption and icon follow at the next onStart.
     */
    public PostCommentFragment clearReplyTarget() {
        replyTarget = null;
        return this;
    }

    public PostCommentFragment setReplyTarget(ICBaseListView.ItemData data) {
        replyTarget = data;
        return this;
    }

    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters of the whole text. For example, "abcd" (4) disables the button
                // and "abcde" (5) enables it.
                boolean enable = s.length() >= 5;
                updateSendButton(enable);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        };
    }

    protected boolean hasReplyTarget() {
        return replyTarget != null;
    }

    /**
     * Must not run before onActivityCreated has found sendButton.
     */
    protected void updateSendButton(boolean enable) {
        sendButton.setEnabled(enable);
        // setImageAlpha exists only from API 16; on older versions only the enabled state changes.
        // An alpha of 100 out of 255 dims the icon to about 39 percent.
        if (Build.VERSION.SDK_INT >= 16) { sendButton.setImageAlpha(enable ? 255 : 100); }
    }

    protected void clearText() {
        if (editText != null) { editText.setText(""); }
    }

    /**
     * The caption string and the send icon are both chosen by the same reply check, so they always
     * match each other.
     */
    protected void updateCaption() {
        int captionId = hasReplyTarget() ?
                R.string.dialog_post_comment_caption_reply :
                R.string.dialog_post_comment_caption_new;
        captionView.setText(captionId);

        int imageId = hasReplyTarget() ?
                R.drawable.comment_btn_posting_reply :
                R.drawable.comment_btn_posting_last;
        sendButton.setImageResource(imageId);
    }
}
