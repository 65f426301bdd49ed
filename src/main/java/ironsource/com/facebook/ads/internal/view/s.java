/*
 * Keeps text on one line within its laid-out width by stepping the text size down from a starting
 * size toward a floor during layout. The overridden setters hold those two sizes and keep the view
 * single line.
 */
package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Single line TextView that shrinks its text size on layout until the text fits the width.
 */
public class s extends TextView {
    private float b = 8;
    private float a;

    public s(Context context) {
        super(context);
        super.setSingleLine();
        super.setMaxLines(1);
        // Starting size is the current pixel text size divided by the same factor the package uses
        // to scale sizes.
        a = getTextSize() / ironsource.com.facebook.ads.internal.q.a.v.b;
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int availableWidth = right - left;
        int fixedHeight = getMeasuredHeight();
        int fixedWidth = getMeasuredWidth();
        // Tries sizes in half-steps from the start down to the floor and stops at the first that
        // fits unconstrained. For example, start 14 and floor 8 gives at most 13 tries.
        for (float size = a; size >= b; size -= 0.5F) {
            super.setTextSize(size);
            measure(0, 0);
            if (getMeasuredWidth() <= availableWidth) {
                break;
            }
        }
        // If even the smallest size is too wide, the view is re-measured at its earlier size so
        // the text is ellipsized at the end.
        if (getMeasuredWidth() > availableWidth) {
            measure(
                    MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(fixedWidth, fixedHeight);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Ignored, so callers cannot break the single-line setup.
     */
    @Override
    public void setMaxLines(int maxLines) {
    }

    public void setMinTextSize(float minTextSize) {
        // A floor above the starting size is rejected, since the shrink loop would then not run at
        // all.
        if (minTextSize <= a) {
            b = minTextSize;
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // prevent changes
    }

    @Override
    public void setTextSize(float textSize) {
        a = textSize;
        super.setTextSize(textSize);
    }
}
