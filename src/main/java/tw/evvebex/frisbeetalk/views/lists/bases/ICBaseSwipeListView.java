/*
 * List base that lets a gesture detector intercept touches before normal list handling. It also
 * provides a cursor adapter base that shifts row views left by a density-scaled offset. The
 * detector is null until a subclass creates it, so until then touches go straight to the list. The
 * adapter keeps one open flag for the whole adapter: toggleSwipe flips it, and translateView
 * applies a position to a given view.
 */
package tw.evvebex.frisbeetalk.views.lists.bases;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public abstract class ICBaseSwipeListView extends ICBaseListView {

    protected GestureDetector gestureDetector = null;
    /**
     * Returning true from onFling makes the detector report the fling as handled, so onTouchEvent
     * swallows it.
     */
    protected final GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("FLING", "now >>>>>>>>>>>>>>>>>>>>>>>>>>>");
            return true;
        }
    };

    public ICBaseSwipeListView(Context context) {
        super(context);
    }

    public ICBaseSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ICBaseSwipeListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Empty here; nothing in this class assigns gestureDetector.
     */
    public void setUpGesture(Context context) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the detector consumes the event, the list's own scrolling and click handling never
        // see it.
        if(gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public abstract class SwipeCursorAdapter extends CursorItemClickAdapter {

        protected int swipeOffset = 0;
        protected boolean opened = false;

        public SwipeCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            measureSwipeOffset();
        }

        protected void measureSwipeOffset() {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // 90 scaled pixels, so a scaledDensity of 2.0 gives 180 px. scaledDensity also follows
            // the user's font-size setting.
            swipeOffset = (int)(90.0f * metrics.scaledDensity);
        }

        /**
         * Flips and returns the single adapter-wide state; it does not move any view itself.
         */
        public boolean toggleSwipe() {
            opened = !opened;
            return opened;
        }

        protected void translateView(View view, boolean o) {
            // A negative translation slides the view left by swipeOffset; false puts it back at 0.
            view.setTranslationX(o ? -1.0f * swipeOffset : 0.0f);
        }
    }

}
