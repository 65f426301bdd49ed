/*
 * Reply row layout that caches its reply-target box and its reply, report and delete buttons in
 * setupHolder, which must run after inflation. It can instead load an ad URL into an embedded web
 * view.
 */
package tw.evvebex.frisbeetalk.views.lists.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.library.views.LBListItemAdWebView;

import tw.evvebex.frisbeetalk.R;

public class ICReplyListItemView extends RelativeLayout {

    protected View replyTargetBox = null;
    protected View replyButton = null;
    protected View reportButton = null;
    protected View deleteButton = null;
    protected LBListItemAdWebView adWebView = null;

    public ICReplyListItemView(Context context) {
        this(context, null);
    }

    public ICReplyListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICReplyListItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Any id missing from the layout leaves its field null.
     */
    public void setupHolder() {
        replyTargetBox = findViewById(R.id.reply_list_item_reply_target_box);
        replyButton = findViewById(R.id.reply_list_item_button_reply);
        reportButton = findViewById(R.id.reply_list_item_button_report);
        deleteButton = findViewById(R.id.reply_list_item_button_delete);
    }

    public void setupAsNativeADView(String url) {
        // Looks up the ad view by the comment row's id; when this layout has no such view, the
        // call does nothing.
        adWebView = (LBListItemAdWebView) findViewById(R.id.comment_list_item_ad_webview);
        if(adWebView != null) {
            adWebView.loadAd(url);
        }
    }

}
