package com.app.library.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes (e.g. the soft keyboard opening or closing).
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
        if (onResizeListener != null) {
            onResizeListener.onResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }
}
