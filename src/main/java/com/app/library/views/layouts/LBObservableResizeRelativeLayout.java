package com.app.library.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes (e.g. the soft keyboard opening or closing) after
 * its first layout.
 */
public class LBObservableResizeRelativeLayout extends RelativeLayout {

    private OnResizeListener onResizeListener;

    public LBObservableResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout, from no size, is no change.
        if (onResizeListener != null && (oldw != 0 || oldh != 0)) {
            onResizeListener.onResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }
}
