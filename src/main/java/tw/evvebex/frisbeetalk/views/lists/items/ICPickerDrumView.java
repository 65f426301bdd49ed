/*
 * Picker built from vertical drum lists, each showing Integer–label pairs from a map and
 * highlighting the row at its selectedIndex. Every drum gets a blank spacer row above and below
 * its items, so adapter positions and ListView positions differ by one. getSelectedItems bridges
 * that gap by reading each drum at selectedIndex plus one. The outer context field must be set
 * before a DrumListView is built, because the drum's constructor passes it to the list base.
 */
package tw.evvebex.frisbeetalk.views.lists.items;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.views.lists.LBBaseListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

public class ICPickerDrumView extends LinearLayout {

    protected Context context;
    /**
     * Opaque dark gray used for unselected labels.
     */
    protected static final int defaultTextColor = Color.argb(255, 85, 85, 85);
    protected List<List<DrumListView.DrumItem>> drumItems = null;
    protected List<DrumListView> drumViews = new ArrayList<DrumListView>();

    public ICPickerDrumView(Context context) {
        super(context);
        setContext(context);
    }

    public ICPickerDrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ICPickerDrumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    public List<Integer> getSelectedItems() {
        List<Integer> list = new ArrayList<Integer>();
        for (DrumListView drumView : drumViews) {
            // Example: a selectedIndex of 2 maps to list position 3, which is the third adapter
            // item after the spacer header.
            DrumListView.DrumItem item = (DrumListView.DrumItem) drumView.getItemAtPosition(drumView.getSelectedIndexFromHeader());
            // A header or footer position carries no item, so a null result reports 0 for that
            // drum.
            list.add(item == null ? 0 : item.value);
        }
        return list;
    }

    public class DrumListView extends ICBaseListView {

        protected Map<Integer, String> drumItemMap;
        public int selectedIndex;
        protected LayoutInflater inflater;

        protected DrumListView() {
            // Reads the outer context, which the outer constructors set before any drum can exist.
            super(ICPickerDrumView.this.context);
        }

        @Override
        protected void init(Context context) {
            super.init(context);
            // inflater must be set before createSpacerView runs on the lines below.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Single-choice mode with unfocusable items keeps row taps going to the list.
            setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            setItemsCanFocus(false);
            // 25 is in pixels, the unit setMinimumHeight takes.
            addHeaderView(createSpacerView(25));
            addFooterView(createSpacerView(25));
            // setDrumItem later refills this same adapter.
            setAdapter(adapter);
        }

        @Override
        public void bindCursor(Cursor cursor) {
        }

        @Override
        public LBBaseListView.ItemAdapter createItemAdapter() {
            return new DrumItemAdapter(context, 0);
        }

        @Override
        public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
            // Drums are array-backed only, so no cursor adapter is made.
            return null;
        }

        public ItemData newItem() {
            return new DrumItem();
        }

        public DrumItem createDrumItem(Integer value, String label) {
            DrumItem drumItem = (DrumItem) newItem();
            drumItem.value = value;
            drumItem.label = label;
            return drumItem;
        }

        public void setDrumItem(Map<Integer, String> drumItemMap) {
            this.drumItemMap = drumItemMap;
            // Row order follows the map's entry order, so a sorted map gives sorted rows.
            List list = new ArrayList();
            for (Map.Entry<Integer, String> drum : drumItemMap.entrySet()) {
                list.add(createDrumItem(drum.getKey(), drum.getValue()));
            }
            // Replaces all rows: the old items are cleared before the new ones are added.
            adapter.clear();
            adapter.addAll(list);
        }

        // Invisible spacer row used as header and footer of the drum
        protected View createSpacerView(int height) {
            View view = inflater.inflate(R.layout.list_item_view_picker_drum, null);
            view.setMinimumHeight(height);
            TextView textView = (TextView) view.findViewById(R.id.picker_drum_item_label);
            textView.setText("8^-^8");
            // With the label gone, the row's height is just the minimum height passed in.
            textView.setVisibility(View.GONE);
            return view;
        }

        public int getSelectedIndexFromHeader() {
            // The +1 skips the header spacer, which occupies list position 0.
            return selectedIndex + 1;
        }

        public class DrumItem extends ICBaseListView.ItemData {
            public Integer value;
            public String label;
        }

        protected class DrumItemHolder extends ICBaseListView.ListHeaderHolder {
            public TextView label;
        }

        public class DrumItemAdapter extends ICBaseListView.ArrayItemClickAdapter {

            public DrumItemAdapter(Context context, int ir) {
                super(context, ir);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DrumItem item = (DrumItem) getItem(position);
                if (convertView == null) {
                    convertView = createItemView(position, parent);
                }

                // position here is the adapter position, which excludes the header, so it compares
                // directly with selectedIndex.
                boolean s = position == ((DrumListView) parent).selectedIndex;

                // The holder comes from the tag set in createItemView; recycled views reuse it.
                DrumItemHolder holder = (DrumItemHolder) convertView.getTag();
                holder.label.setText(item.label);
                // Both branches set the color and the background, because a recycled view may
                // still carry the other state.
                holder.label.setTextColor(s ? context.getResources().getColor(R.color.picker_drum_selected_text_color) : defaultTextColor);

                convertView.setSelected(s);
                convertView.setBackgroundColor(s ? context.getResources().getColor(R.color.theme_base_color) : Color.TRANSPARENT);

                return convertView;
            }

            protected View createItemView(int position, ViewGroup parent) {
                LayoutInflater li = layoutInflater;
                View itemView = (View) li.inflate(R.layout.list_item_view_picker_drum, null);
                DrumItemHolder holder = new DrumItemHolder();
                // One holder per inflated row means later binds skip findViewById.
                holder.label = (TextView) itemView.findViewById(R.id.picker_drum_item_label);
                itemView.setTag(holder);
                return itemView;
            }
        }
    }
}
