package com.app.library.views.lists;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base list view. A subclass supplies a cursor adapter (createCursorAdapter) or an array adapter
 * (createItemAdapter); rows hand their tapped child view and its item to one click listener.
 */
public abstract class LBBaseListView extends ListView {

    protected Context context;
    protected View footerView;
    protected ItemAdapter adapter;
    protected BaseCursorAdapter cursorAdapter;
    protected OnListListener onItemClickListener;
    protected boolean useHeaderView;
    protected boolean footerEnabled;
    protected boolean swipeEnabled;
    protected View.OnTouchListener swipeListener;

    public LBBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets the context and creates the adapters. Subclasses call super first, then set their flags.
     */
    protected void init(Context context) {
        this.context = context;
        swipeListener = new SwipeTouchListener();
        adapter = createItemAdapter();
        cursorAdapter = createCursorAdapter();
        ListAdapter listAdapter = cursorAdapter != null ? cursorAdapter : adapter;
        if (listAdapter != null) {
            setAdapter(listAdapter);
        }
    }

    /**
     * Header and footer hooks run here, after construction, so that the subclass's own field
     * initializers (e.g. an empty view set to null) do not undo what the hooks set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (useHeaderView) {
            setupHeaderView();
        }
        setupFooterView();
    }

    public ItemAdapter createItemAdapter() {
        return null;
    }

    public BaseCursorAdapter createCursorAdapter() {
        return null;
    }

    protected void setupHeaderView() {
    }

    /**
     * With footerEnabled, adds the loading footer (hidden until setLoading(true)); otherwise adds
     * the empty-state footer.
     */
    protected void setupFooterView() {
        if (footerEnabled) {
            footerView = createFooterView();
            if (footerView != null) {
                addFooterView(footerView);
                setFooterVisible(false);
            }
        } else {
            addEmptyFooter();
        }
    }

    protected void addEmptyFooter() {
    }

    public View createFooterView() {
        return null;
    }

    public LBBaseListView setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public View createEmptyView() {
        return null;
    }

    public LBBaseListView setInfiniteLoop(boolean infiniteLoop) {
        return this;
    }

    public ListDelegate createListDelegate() {
        return null;
    }

    /**
     * Shows or hides the loading footer.
     */
    public LBBaseListView setLoading(boolean loading) {
        return setFooterVisible(loading);
    }

    public LBBaseListView setRefreshing(boolean refreshing) {
        return setLoading(refreshing);
    }

    public void setOnListListener(OnListListener listener) {
        onItemClickListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnChildClickListener(final OnChildClickListener listener) {
        onItemClickListener = listener == null ? null : new OnListListener() {
            @Override
            public void onItemClick(View view, ListItem item) {
                listener.onChildClick(view, item);
            }
        };
    }

    /**
     * Lets the view be swiped sideways when swipeEnabled is set.
     */
    protected void attachSwipe(View view, View.OnTouchListener listener) {
        if (view != null) {
            view.setOnTouchListener(swipeEnabled ? listener : null);
        }
    }

    /**
     * A left swipe slides the view left (revealing what lies under it); a right swipe slides it
     * back. Taps pass through as clicks.
     */
    protected class SwipeTouchListener implements View.OnTouchListener {
        protected float downX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    return false;
                case MotionEvent.ACTION_UP:
                    float dx = event.getRawX() - downX;
                    if (Math.abs(dx) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        float offset = 90.0f * getResources().getDisplayMetrics().scaledDensity;
                        view.setTranslationX(dx < 0 ? -offset : 0.0f);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    public interface OnListListener {
        void onItemClick(View view, ListItem item);
    }

    public interface OnListItemClickListener extends OnListListener {
    }

    public interface OnChildClickListener {
        void onChildClick(View view, Item item);
    }

    public interface ListDelegate {
    }

    /**
     * The item as the list fragments' onChildClick names it.
     */
    public static class Item {
    }

    /**
     * Base of every row item.
     */
    public static class ListItem extends Item {

        /**
         * Turns the server's "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd HH:mm"; other text is shown as
         * it is.
         */
        public String formatDate(String datetime) {
            if (datetime == null) {
                return "";
            }
            try {
                SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(in.parse(datetime));
            } catch (ParseException e) {
                return datetime;
            }
        }
    }

    /**
     * Holds a row's views. setItem tags each clickable view with the row's item, and setAdapter
     * makes the adapter their click listener; views a layout lacks (null) are skipped.
     */
    public static class ItemHolder {
        public ListItem item;

        public void setItem(ListItem item) {
            this.item = item;
            for (View view : getClickableViews()) {
                if (view != null) {
                    view.setTag(item);
                }
            }
        }

        public void setAdapter(View.OnClickListener listener) {
            for (View view : getClickableViews()) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }

        protected View[] getClickableViews() {
            return new View[0];
        }
    }

    /**
     * Array adapter of items; a clicked view's tag holds its position.
     */
    public abstract static class ItemAdapter extends ArrayAdapter<ListItem> implements View.OnClickListener {
        protected LayoutInflater layoutInflater;

        public ItemAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(context);
        }

        public ListItem getItemData(int position) {
            return getItem(position);
        }
    }

    /**
     * Adapter over a cursor. Unlike android.widget.CursorAdapter it needs no "_id" column: a row's
     * id is its position. Rows change when a new cursor is swapped in.
     */
    public abstract static class BaseCursorAdapter extends BaseAdapter implements View.OnClickListener {
        protected Context context;
        protected LayoutInflater inflater;
        protected Cursor cursor;

        public BaseCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cursor = cursor;
        }

        /**
         * Shows the rows of the new cursor and returns the old one, unclosed.
         */
        public Cursor swapCursor(Cursor newCursor) {
            Cursor old = cursor;
            cursor = newCursor;
            notifyDataSetChanged();
            return old;
        }

        @Override
        public int getCount() {
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }

        /**
         * Returns the cursor moved to the position.
         */
        @Override
        public Object getItem(int position) {
            return cursor != null && cursor.moveToPosition(position) ? cursor : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            cursor.moveToPosition(position);
            View view = convertView != null ? convertView : newView(context, cursor, parent);
            bindView(view, context, cursor);
            return view;
        }

        public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

        public abstract void bindView(View view, Context context, Cursor cursor);

        protected ListItem readItem(Cursor cursor) {
            return null;
        }

        protected ItemHolder createViewHolder(View view, ListItem item) {
            return null;
        }

        protected void bindViewHolder(ItemHolder holder) {
        }
    }
}
