/*
 * Comment row layout that caches its reply, chat, report and delete buttons and its reply-target
 * box after inflation. It then shows either the delete button alone or the other three buttons.
 * The lookups happen in setupTransformViews, which must run once the children exist; until then
 * the visibility setters do nothing. setupAsNativeADView turns the row into an ad by loading a URL
 * into its embedded web view.
 */
package tw.evvebex.frisbeetalk.views.lists.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.library.views.LBListItemAdWebView;

import tw.evvebex.frisbeetalk.R;

public class ICCommentListItemView extends RelativeLayout {

    protected View replyTargetBox = null;
    protected View replyButton = null;
    protected View chatButton = null;
    protected View reportButton = null;
    protected View deleteButton = null;
    protected LBListItemAdWebView adWebView = null;

    public ICCommentListItemView(Context context) {
        this(context, null);
    }

    public ICCommentListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICCommentListItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * A field stays null for any id the inflated layout lacks.
     */
    public void setupTransformViews() {
        replyTargetBox = findViewById(R.id.comment_list_item_reply_target_box);
        replyButton = findViewById(R.id.comment_list_item_button_reply);
        chatButton = findViewById(R.id.comment_list_item_button_chat);
        reportButton = findViewById(R.id.comment_list_item_button_report);
        deleteButton = findViewById(R.id.comment_list_item_button_delete);
    }

    public void setupAsNativeADView(String url) {
        adWebView = (LBListItemAdWebView) findViewById(R.id.comment_list_item_ad_webview);
        if(adWebView != null) {
            // Only rows whose layout contains the ad web view load the ad; others ignore the call.
            adWebView.loadAd(url);
        }
    }

    public boolean hasNoButtons() {
        // Only replyButton is checked, so the other buttons are assumed present whenever it is
        // found.
        return replyButton == null;
    }

    public boolean hasButtons() {
        return ! hasNoButtons();
    }

    public ICCommentListItemView setButtonsVisible(boolean b) {
        if(hasButtons()) {
            // true shows just the delete button and hides reply, chat and report; false shows
            // those three and hides delete.
            replyButton.setVisibility(b ? View.GONE : View.VISIBLE);
            chatButton.setVisibility(b ? View.GONE : View.VISIBLE);
            reportButton.setVisibility(b ? View.GONE : View.VISIBLE);
            deleteButton.setVisibility(b ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ICCommentListItemView setReplyTargetVisible(boolean b) {
        if(hasButtons()) {
            // Guarded by the reply button's presence, not by the box itself.
            replyTargetBox.setVisibility(b ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
