/*
 * Clamps this layout's measured width between a minimum and an optional maximum after normal
 * measuring. The height is left as measured.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose measured width is clamped to a minimum and an optional maximum.
 */
public class t extends RelativeLayout {
    private int a = 0;
    private int b = 0;

    public t(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A maximum of 0 means there is no cap. When the maximum applies, the minimum is not
        // checked, so with min 200 and max 100 a width of 150 becomes 200.
        if (b > 0 && getMeasuredWidth() > b) {
            setMeasuredDimension(b, getMeasuredHeight());
        } else if (getMeasuredWidth() < a) {
            setMeasuredDimension(a, getMeasuredHeight());
        }
    }

    public void setMaxWidth(int maxWidth) {
        b = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        a = minWidth;
    }
}
