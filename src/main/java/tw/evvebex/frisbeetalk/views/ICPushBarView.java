/*
 * Wraps a push bar layout and looks up its main message TextView on first use, caching it
 * afterwards; setUpInnerViews is an empty hook run after the context is stored.
 */
package tw.evvebex.frisbeetalk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.evvebex.frisbeetalk.R;

public class ICPushBarView extends RelativeLayout {

    protected Context context;
    protected TextView mainMessageTextView = null;

    /**
     * This constructor skips initContext, so the one- and two-argument paths leave context null
     * and never call setUpInnerViews.
     */
    public ICPushBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ICPushBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public ICPushBarView(Context context) {
        this(context, null);
    }

    protected void initContext(Context context) {
        this.context = context;
        setUpInnerViews();

    }

    public void setUpInnerViews() {
    }

    protected TextView getMainMessageTextView() {
        // A failed lookup leaves the field null, so the search is repeated on the next call.
        if ( mainMessageTextView == null ) {
            mainMessageTextView = (TextView)findViewById(R.id.push_bar_main_message_text_view);
        }
        return mainMessageTextView;
    }


}
