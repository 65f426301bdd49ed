/*
 * Switches a list's placeholder between a loading progress view and an empty-list text view. Both
 * children are found by id in onFinishInflate, once the XML children exist. setStatus, or either
 * of its two shortcuts, then toggles which of the two is visible.
 */
package tw.evvebex.frisbeetalk.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tw.evvebex.frisbeetalk.R;

public class ICEmptyListLayout extends RelativeLayout {


    public enum EmptyListStatus {
        PROGRESS,
        EMPTY
    }

    protected Context context;
    
    protected View progressView = null;
    protected View emptyView = null;

    public ICEmptyListLayout(Context context) {
        this(context, null);
    }

    public ICEmptyListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICEmptyListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setContext(context);
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById can find the children only after inflation has added them, so the lookup
        // waits until here.
        setUpViews();
    }

    public void setUpViews() {
        progressView = findViewById(R.id.main_list_loading_progress_view);
        emptyView = findViewById(R.id.main_list_empty_text_view);
    }

    public void setStatus(EmptyListStatus status) {
        // PROGRESS shows the progress view; any other status, which means EMPTY, shows the empty
        // text. Views are made INVISIBLE rather than GONE, so they keep their space. A child that
        // was not found is skipped.
        switch(status) {
            case PROGRESS :
                if(progressView != null) {
                    progressView.setVisibility(VISIBLE);
                }

                if(emptyView != null) {
                    emptyView.setVisibility(INVISIBLE);
                }
                break;

            default :
                if(progressView != null) {
                    progressView.setVisibility(INVISIBLE);
                }

                if(emptyView != null) {
                    emptyView.setVisibility(VISIBLE);
                }
        }
    }

    public void setStatusAsProgress() {
        setStatus(EmptyListStatus.PROGRESS);
    }

    public void setStatusAsEmpty() {
        setStatus(EmptyListStatus.EMPTY);
    }
    
}
