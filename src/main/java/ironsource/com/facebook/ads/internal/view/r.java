package ironsource.com.facebook.ads.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * TextView that shrinks its text size on layout until the text fits the available height
 * within the maximum line count.
 */
public class r extends TextView {
    private int a;
    private float c = 8;
    private float b;

    public r(Context context, int maxLines) {
        super(context);
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.setMaxLines(a + 1);
        super.setTextSize(b);

        int width = right - left;
        int height = bottom - top;
        measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
        );
        if (getMeasuredHeight() > height) {
            for (float size = b; size > c; ) {
                size -= 0.5F;
                super.setTextSize(size);
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0);
                if (getMeasuredHeight() <= height && getLineCount() <= a) {
                    break;
                }
            }
        }
        super.setMaxLines(a);
        setMeasuredDimension(width, height);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setMaxLines(int maxLines) {
        a = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setMinTextSize(float minTextSize) {
        c = minTextSize;
    }

    @Override
    public void setTextSize(float textSize) {
        b = textSize;
        super.setTextSize(textSize);
    }
}
