/*
 * Footprint row layout that caches only its delete button. setupHolder must run after the children
 * are inflated, and deleteButton stays null before that or if the layout lacks that id.
 */
package tw.evvebex.frisbeetalk.views.lists.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tw.evvebex.frisbeetalk.R;

public class ICFootPrintListItemView extends RelativeLayout {

    protected View deleteButton = null;

    public ICFootPrintListItemView(Context context) {
        this(context, null);
    }

    public ICFootPrintListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICFootPrintListItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setupHolder() {
        deleteButton = findViewById(R.id.footprint_list_item_button_delete);
    }

}
