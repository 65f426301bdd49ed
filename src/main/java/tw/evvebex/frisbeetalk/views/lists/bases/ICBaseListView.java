/*
 * Base for the app's list views. It inflates an endless-list footer and shows or hides that
 * footer's inner view. It gives subclasses two adapter bases whose onClick passes the tapped row's
 * ItemData to the inherited onItemClickListener. Cursor rows keep their ItemData in the view tag,
 * while array rows keep their Integer position there. ItemData is the shared row model that
 * concrete lists extend, and replaceFragment lets list code swap fragments in the hosting
 * activity.
 */
package tw.evvebex.frisbeetalk.views.lists.bases;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;

public abstract class ICBaseListView extends LBBaseListView {

    /**
     * Read here only by onTouchEvent's logging check; the click dispatch below goes through
     * onItemClickListener instead.
     */
    ICBaseListView.OnItemClickListener itemClickListener = null;

    public ICBaseListView(Context context) {
        this(context, null);
    }

    public ICBaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICBaseListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // 0xFFFFFF has a zero alpha byte, so the row selector is fully transparent and pressed
        // rows show no highlight.
        setSelector( new PaintDrawable(0xFFFFFF) );
    }

    @Override
    public View createFooterView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the list decides where the footer is attached.
        return (View) inflater.inflate(R.layout.list_item_view_endless_footer, null);
    }

    @Override
    public LBBaseListView setFooterVisible(boolean r) {
        // Does nothing if the footer has not been created yet or lacks the inner view; it returns
        // this so calls can chain.
        if (footerView != null) {
            View v = footerView.findViewById(R.id.endless_footer_view);
            if(v != null) {
                // INVISIBLE rather than GONE keeps the footer's space reserved while it is hidden.
                v.setVisibility(r?View.VISIBLE:View.INVISIBLE);
            }
        }
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(itemClickListener!=null)
            Log.d("LIST_VIEW", "now here onTouchEvent(): "+ev.getAction()+"=?2");

        // Logging never consumes the event; the base class always handles it.
        return super.onTouchEvent(ev);
    }

    protected void replaceFragment(int container, Fragment fragment) {
        // Throws ClassCastException unless the view's context is a FragmentActivity.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(container, fragment);
        // Commits even after the activity has saved its state; the replacement can then be lost if
        // the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public abstract class ListHeaderHolder extends ItemHolder {
    }

    public abstract class ListItemHolder extends ItemHolder {
    }

    public abstract class CursorItemClickAdapter extends BaseCursorAdapter {
        public CursorItemClickAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }
        @Override
        public void onClick(View view) {
            if(ICBaseListView.this.onItemClickListener != null) {
                // Cursor rows must store their ItemData as the view tag for this cast to work.
                ICBaseListView.ItemData data = (ICBaseListView.ItemData) view.getTag();
                ICBaseListView.this.onItemClickListener.onItemClick(view, data);
            }
        }
    }

    public abstract class ArrayItemClickAdapter extends ItemAdapter {
        public ArrayItemClickAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }
        @Override
        public void onClick(View view) {
            // Array rows must store their Integer position as the tag. The data is looked up
            // before the listener check, so a wrong tag fails even when no listener is set.
            ICBaseListView.ItemData data = (ICBaseListView.ItemData)getItemData((Integer) view.getTag());
            if(ICBaseListView.this.onItemClickListener != null) {
                ICBaseListView.this.onItemClickListener.onItemClick(view, data);
            }
        }
    }

    /**
     * Shared row model. Its string fields start empty rather than null, so unset text can be read
     * without null checks.
     */
    public abstract static class ItemData extends ListItem {
        public long id;
        public long ownerId;
        public String title = "";
        public String text = "";
        public int type;
        public int status;
        public int count;
        public String note = "";
        public String subText = "";
        public String extra = "";
        public long userId;
        public String userName = "";
        public String userToken = "";
        public int sexId;
        public int ageId;
        public int areaId;
        public String iconUrl = "";
        public String introduction = "";
    }

    /**
     * Subclasses fill their rows from a cursor here.
     */
    public abstract void bindCursor(Cursor cursor);

    public interface OnItemClickListener {
    }
}
