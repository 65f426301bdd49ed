/*
 * A plain FrameLayout with no behaviour of its own; its three constructors only pass their
 * arguments to the matching FrameLayout constructors.
 */
package tw.evvebex.frisbeetalk.views.grids.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ICGalleryGridItemView extends FrameLayout {

    public ICGalleryGridItemView(Context context) {
        super(context, null);
    }

    public ICGalleryGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ICGalleryGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
