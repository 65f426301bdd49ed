/*
 * Abstract grid base that adds a header view slot, base types for items and holders, and an
 * adapter that forwards clicks to the grid's onItemClickListener. Subclasses supply the header,
 * the footer and cursor handling through the three abstract methods. BaseGridItem carries the user
 * fields that subclasses fill from a cursor.
 */
package tw.evvebex.frisbeetalk.views.grids.bases;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.app.library.views.grids.LBBaseGridView;

public abstract class ICBaseGridView extends LBBaseGridView {

    GridItemClickListener listener = null;

    protected View headerView;


    public ICBaseGridView(Context context) {
        super(context, null);
    }

    public ICBaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ICBaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Logs the touch action next to the ACTION_MOVE value only when listener is set; the event
        // is always passed on to the parent handler.
        if(listener != null) {
            Log.d("LIST_VIEW", "now here onTouchEvent(): " + ev.getAction() + "=?" + MotionEvent.ACTION_MOVE);

        }

        return super.onTouchEvent(ev);
    }

    public abstract void setGridHeaderView();

    public abstract void setGridFooterView();

    public abstract void updateCursor(Cursor cursor);


    public interface GridItemClickListener {

    }

    public abstract class BaseGridItem extends LBBaseGridView.GridItem {

        public long userId;
        /**
         * These strings start empty rather than null until a subclass fills them.
         */
        public String userName = "";
        public String userToken = "";
        public int sexId;
        public int ageId;
        public int areaId;
        public String iconUrl = "";
        public String title = "";
        public String introduction = "";

        public BaseGridItem() {

        }
    }

    public abstract class BaseGridCursorAdapter extends LBBaseGridView.GridCursorAdapter {

        // Cache that never stores bitmaps
        protected ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                // Returning null makes every lookup a miss, so each image is fetched again.
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {

            }
        };

        public BaseGridCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);

        }

        @Override
        public void onClick(View view) {
            // A click does nothing without an onItemClickListener. Otherwise the clicked view's
            // tag is cast to BaseGridItem, so that tag must hold one.
            if(ICBaseGridView.this.onItemClickListener != null) {
                BaseGridItem item = (BaseGridItem) view.getTag();

                ICBaseGridView.this.onItemClickListener.onItemClick(view, item);
            }
        }

    }

    public abstract class BaseGridViewHolder extends LBBaseGridView.GridViewHolder {
        public BaseGridViewHolder() {

        }
        
    }
    

}
