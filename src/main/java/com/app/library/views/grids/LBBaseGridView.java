/*
 * Shows a grid of cells with header views above them by wrapping whatever adapter is set in
 * HeaderCellAdapter. The wrapper adds one full grid row of positions per header before the cells,
 * and maps each later position back to a cell index. addHeader and removeHeader change the shared
 * headers list and then re-set the stored cell adapter, so the wrapper is rebuilt. GridViewHolder
 * tags a cell's clickable views with its item.
 */
package com.app.library.views.grids;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.app.library.views.lists.LBBaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base grid view over a cursor, with header views above the cells (GridView has none of its own).
 */
public abstract class LBBaseGridView extends GridView {

    protected Context context;
    protected GridCursorAdapter cursorAdapter;
    protected OnGridItemClickListener onItemClickListener;
    /**
     * HeaderCellAdapter reads this list live; add and remove re-set the adapter after each change.
     */
    protected final List<View> headers = new ArrayList<View>();
    /**
     * This is the unwrapped adapter last passed to setAdapter; addHeader and removeHeader wrap it
     * again.
     */
    protected ListAdapter cellAdapter;

    public LBBaseGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBBaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addHeader(View header) {
        headers.add(header);
        setAdapter(cellAdapter);
    }

    public void removeHeader(View header) {
        headers.remove(header);
        setAdapter(cellAdapter);
    }

    /**
     * The cells come after one grid row per header; a header takes its row's first cell.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        // Detaching the old wrapper's observer stops the previous cell adapter from notifying a
        // wrapper the grid no longer shows.
        if (old instanceof HeaderCellAdapter) {
            HeaderCellAdapter wrapper = (HeaderCellAdapter) old;
            wrapper.cells.unregisterDataSetObserver(wrapper.cellObserver);
        }
        cellAdapter = adapter;
        // A null adapter is passed through unwrapped, so no headers show without a cell adapter.
        super.setAdapter(adapter == null ? null : new HeaderCellAdapter(adapter));
    }

    protected class HeaderCellAdapter extends BaseAdapter {
        protected final ListAdapter cells;

        private final DataSetObserver cellObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        HeaderCellAdapter(ListAdapter cells) {
            this.cells = cells;
            cells.registerDataSetObserver(cellObserver);
        }

        /**
         * Each header fills a whole row, so it takes one position per column, and there is at
         * least one column. For example, 2 headers and 3 columns give 6.
         */
        protected int headerCellCount() {
            return headers.size() * Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCellCount() + cells.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header positions have no item; later positions shift down by the header cell count,
            // so position 7 after 6 header cells is cell 1.
            return position < headerCellCount() ? null : cells.getItem(position - headerCellCount());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells, blank ones included, are never enabled.
            return position >= headerCellCount() && cells.isEnabled(position - headerCellCount());
        }

        @Override
        public int getViewTypeCount() {
            return cells.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps the grid from recycling header and filler views into
            // cell positions.
            return position < headerCellCount() ? IGNORE_ITEM_VIEW_TYPE : cells.getItemViewType(position - headerCellCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = Math.max(1, getNumColumns());
            if (position < headerCellCount()) {
                // A header takes its row's first column, and the rest of that row gets fresh empty
                // views. With 3 columns, position 3 is headers.get(1), and positions 4 and 5 are
                // blank.
                return position % columns == 0 ? headers.get(position / columns) : new View(context);
            }
            return cells.getView(position - headerCellCount(), convertView, parent);
        }
    }

    public interface OnGridItemClickListener {
        void onItemClick(View view, GridItem item);
    }

    public static class GridItem {
    }

    /**
     * Holds a cell's views; setItem tags each clickable view with the cell's item.
     */
    public abstract static class GridViewHolder {
        public GridItem item;

        /**
         * A shared click listener can read the item back from the tapped view's tag; null views
         * are skipped.
         */
        public void setItem(GridItem item) {
            this.item = item;
            for (View view : getClickableViews()) {
                if (view != null) {
                    view.setTag(item);
                }
            }
        }

        public void setClickListener(View.OnClickListener listener) {
            for (View view : getClickableViews()) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }

        protected abstract View[] getClickableViews();
    }

    /**
     * Cursor adapter of grid cells (no "_id" column needed).
     */
    public abstract static class GridCursorAdapter extends LBBaseListView.BaseCursorAdapter {

        public GridCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
            super(context, cursor, autoRequery);
        }

        /**
         * These default hooks make no item and no holder and do no binding.
         */
        protected GridItem createItem(Cursor cursor) {
            return null;
        }

        protected GridViewHolder createViewHolder(View view, GridItem item) {
            return null;
        }

        protected void bindViewHolder(GridViewHolder holder) {
        }
    }
}
