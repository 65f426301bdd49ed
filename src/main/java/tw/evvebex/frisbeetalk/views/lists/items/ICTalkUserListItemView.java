/*
 * Talk list row that shows a numeric badge and a send-status icon. setupHolder caches the child
 * views and must be called before the setters, which dereference those views. Both setters return
 * this so calls can chain.
 */
package tw.evvebex.frisbeetalk.views.lists.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tw.evvebex.frisbeetalk.R;

public class ICTalkUserListItemView extends FrameLayout {

    protected TextView badgeText;
    protected ImageView replyStatus;
    protected View contentView;
    protected View badgeLayout;

    public ICTalkUserListItemView(Context context) {
        this(context, null);
    }

    public ICTalkUserListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICTalkUserListItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setupHolder() {
        badgeText = (TextView) findViewById(R.id.talk_list_item_badge_text);
        replyStatus = (ImageView) findViewById(R.id.talk_list_item_reply_status);
        contentView = findViewById(R.id.list_item_content);
        badgeLayout = findViewById(R.id.talk_list_item_badge_layout);
    }

    public ICTalkUserListItemView setBadgeCount(int n) {
        // Any nonzero count, including a negative one, shows the badge, and 0 hides it; for
        // example, 3 shows "3".
        badgeText.setText(""+n);
        badgeLayout.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ICTalkUserListItemView setReplyStatus(boolean b) {
        // true picks the send-ok decoration and false picks the send-no one.
        int drawable = b ? R.drawable.talk_deco_send_ok : R.drawable.talk_deco_send_no;
        replyStatus.setImageResource(drawable);
        return this;
    }
}
