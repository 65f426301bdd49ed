/*
 * Builds a multi-column picker. Each addDrum call appends a DrumListView column filled from a
 * key-to-label map, and the column keeps its selection as an item index in selectedPosition.
 * Tapping a row updates that index and repaints the column, so its adapter highlights the chosen
 * row. getSelectedItems reads the key under each column's selection, while setDrumSelection and
 * setSelectedItems turn keys back into item indexes. Row order follows the map's iteration order,
 * which is used both for filling and for key lookup.
 */
package tw.evvebex.frisbeetalk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.library.views.lists.LBBaseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;

public class LBPickerDrumView extends LinearLayout {

    protected Context context;
    /**
     * No method here writes this field; each column keeps its own map in DrumListView.
     */
    protected List<List<DrumListView.DrumItem>> drumItems = null;
    /**
     * Columns in the order they were added; the drum index in setDrumSelection is a position in
     * this list.
     */
    protected List<DrumListView> drumViews = new ArrayList<DrumListView>();

    /**
     * This constructor is also used by the one-argument one.
     */
    public LBPickerDrumView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initContext(context);
    }

    public LBPickerDrumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public LBPickerDrumView(Context context) {
        this(context, null);
    }

    /**
     * Replaces the context used to build later columns; columns already added keep the one they
     * were built with.
     */
    public LBPickerDrumView setContext(Context context) {
        this.context = context;
        return this;
    }

    protected void initContext(Context context) {
        this.context = context;
    }

    public LBPickerDrumView addDrum(Map<Integer, String> drumItems) {
        DrumListView pickerDrumView = new DrumListView(context);
        // Weight 1 shares leftover width among the columns, with 2 px margins between them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(2, 0, 2, 0);
        layoutParams.weight = 1.0f;
        pickerDrumView.setLayoutParams(layoutParams);
        pickerDrumView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        pickerDrumView.setDivider(null);
        pickerDrumView.setDrumItem(drumItems); // set drum data
        // Starts on item 0, so getSelectedItems reports the first key the map iterates.
        pickerDrumView.selectedPosition = 0;
        pickerDrumView.setSelected(true);
        pickerDrumView.setOnScrollListener(new AbsListView.OnScrollListener() {
            protected int scrollPosition = -1;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollPosition = firstVisibleItem;
            }
        });
        // scroll to see default positions
        pickerDrumView.scrollToPosition(0, 25);
        pickerDrumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // configure position in the list
                view.setSelected(true);
                // skip the header row
                int realPosition = position - 1;
                DrumListView drumView = (DrumListView) parent;
                // Tapping the third item (list position 3) stores 2; tapping the header stores -1,
                // and then no row is highlighted.
                drumView.selectedPosition = realPosition;
                drumView.setSelection(realPosition);
                // The repaint is needed because getView reads selectedPosition to colour each row.
                drumView.refreshItems();
            }
        });
        drumViews.add(pickerDrumView);
        addView(pickerDrumView);
        Log.d("SETUP", "----------------------------------------- setUpViewsByData");
        return this;
    }

    /**
     * Opaque dark grey for the labels of unselected rows.
     */
    protected static final int normalTextColor = Color.argb(255, 85, 85, 85);

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>();
        for (DrumListView drumView : drumViews) {
            // offset = trueIndex + 1
            DrumListView.DrumItem item = (DrumListView.DrumItem) drumView.getItemAtPosition(drumView.getSelectedIndexFromHeader()); // pos + 1
            // Header and footer rows carry no item, so a selection resting on them gives null and
            // is reported as 0.
            int itemValue = item == null ? 0 : item.value;
            items.add(itemValue);
        }
        return items;
    }

    public LBPickerDrumView setDrumSelection( int index, int value ) {
        // Drum indexes out of range are ignored, which also drops any extra values passed to
        // setSelectedItems.
        if ( index >= 0 && drumViews.size() > index ) {
            // convert to section index
            DrumListView drum = drumViews.get(index);
            // A key not found in the column gives -1, so getSelectedItems then reports 0 for this
            // drum.
            int valuePos = drum.indexOfKey(value);
            Log.d("DRUM", "++++++++++++++++ PickerDrum"+value+" >> "+valuePos);
            drum.selectPosition(valuePos);
        }
        return this;
    }

    public LBPickerDrumView setSelectedItems( List<Integer> items ) {
        // The i-th value goes to the i-th column.
        int index = 0;
        for (Integer item : items) {
            setDrumSelection(index, item);
            ++index;
        }
        return this;
    }

    /**
     * One picker column: a list with spacer rows before and after the items, whose adapter
     * highlights the row at selectedPosition.
     */
    public class DrumListView extends LBBaseListView {

        protected LayoutInflater inflater;
        /**
         * Index of the selected item, not counting the header; -1 means none.
         */
        public int selectedPosition = -1;
        /**
         * Holds the map that filled the adapter; indexOfKey walks it to turn a key into an item
         * index.
         */
        protected Map<Integer, String> drumItems = new HashMap<Integer, String>();

        public DrumListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public DrumListView(Context context) {
            this(context, null);
        }

        public DrumListView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        @Override
        protected void init(Context context) {
            super.init(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setItemsCanFocus(false); // items don't take focus first
            // The 25 px spacers let the first and last items scroll away from the column edges;
            // they are added before setAdapter, as older ListView versions require.
            addHeaderView(createHeaderView(25));
            addFooterView(createHeaderView(25));

            setAdapter(adapter);
        }

        public void refreshItems() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public ItemAdapter createItemAdapter() {
            return new DrumAdapter(context, 0);
        }

        @Override
        public ListDelegate createListDelegate() {
            return null;
        }

        public DrumListView selectPosition( int pos ) {
            // pos is an item index, as returned by indexOfKey.
            selectedPosition = pos;
            setSelection(pos);
            return this;
        }

        public ListItem createItem() {
            return new DrumItem();
        }

        @Override
        public View createEmptyView() {
            return null;
        }

        @Override
        public LBBaseListView setInfiniteLoop(boolean infiniteLoop) {
            return this;
        }

        public DrumItem buildItem( Integer sectionKey, String sectionName ) {
            DrumItem drumPickerItem = (DrumItem)createItem();
            drumPickerItem.value = sectionKey;
            drumPickerItem.label = sectionName;
            return drumPickerItem;
        }

        public void setDrumItem( Map<Integer, String> drumItems ) {
            this.drumItems = drumItems;
            List<DrumItem> drumItemsTbl = new ArrayList<DrumItem>();
            // Items are added in the map's iteration order: a LinkedHashMap or TreeMap from the
            // caller gives a predictable column order, and a plain HashMap does not.
            for (Map.Entry<Integer, String> entry : drumItems.entrySet()) {
                DrumItem item = buildItem( entry.getKey(), entry.getValue() );
                drumItemsTbl.add(item);
            }
            adapter.addAll(drumItemsTbl);
        }

        protected View createHeaderView(int height) {
            View view;
            // Spacer rows reuse the item layout with a minimum height, but get no holder and no
            // text.
            view = inflater.inflate(R.layout.list_item_view_picker_drum, null);
            view.setMinimumHeight(height);
            return view;
        }

        public void scrollToPosition( int pos, int offset ) {
            setSelectionFromTop(pos, offset);
        }

        public int indexOfKey( int key ) {
            // Counts entries in the same order setDrumItem used, so keys iterated as 10, 20, 30
            // give indexOfKey(30) == 2; a missing key gives -1.
            int index = 0;
            for (Map.Entry<Integer, String> entry : drumItems.entrySet()) {
                if ( key == entry.getKey() ) {
                    return index;
                }
                ++index;
            }
            return -1;
        }

        public int getSelectedIndexFromHeader() {
            // Converts an item index to a list position by counting the header row, e.g. 2 becomes
            // 3 and -1 becomes 0, the header.
            return selectedPosition + 1;
        }

        protected class DrumViewHolder extends ItemHolder {
            public TextView label;
        }

        public class DrumAdapter extends ItemAdapter {
            public DrumAdapter(Context context, int currentIndex) {
                super(context, currentIndex);
            }

            @Override
            public View getView(int index, View currentView, ViewGroup parentView) {
                // ListView passes this adapter item indexes without the header, which is why index
                // can be compared with selectedPosition directly.
                DrumItem drumItem = (DrumItem) getItem(index);
                if (currentView == null) {
                    currentView = createView(index, parentView);
                }
                boolean isSelected = index == ((DrumListView) parentView).selectedPosition;
                // prepare data mapping
                DrumViewHolder holder = (DrumViewHolder) currentView.getTag();
                holder.label.setText(drumItem.label);
                // The selected row gets the picker's selected text colour on the theme base
                // background; other rows get normalTextColor on a transparent background.
                holder.label.setTextColor(isSelected ?
                        context.getResources().getColor(R.color.picker_drum_selected_text_color) : normalTextColor);
                currentView.setSelected(isSelected);
                currentView.setBackgroundColor(isSelected ?
                        context.getResources().getColor(R.color.theme_base_color) : Color.TRANSPARENT);
                return currentView;
            }

            protected View createView(int index, ViewGroup parent) {
                View view;
                view = inflater.inflate(R.layout.list_item_view_picker_drum, null);

                DrumViewHolder holder = new DrumViewHolder();
                holder.label = (TextView) view.findViewById(R.id.picker_drum_item_label);
                view.setTag(holder);
                return view;
            }

            @Override
            public void onClick(View view) {
            }
        }

        /**
         * value is the map key returned by getSelectedItems; label is the text shown in the row.
         */
        public class DrumItem extends ListItem {
            public Integer value;
            public String label;
        }

    }

}
