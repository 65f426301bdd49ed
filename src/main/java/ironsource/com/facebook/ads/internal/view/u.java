/*
 * Measures this image as a square, taking the side from whichever dimension is fixed exactly.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView measured as a square, taking the side from whichever dimension is exact.
 */
public class u extends ImageView {
    public u(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width wins when both are exact. When neither is exact, both specs pass through
        // unchanged, so the view may not be square.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            heightMeasureSpec = widthMeasureSpec;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
