/*
 * Shows a cursor-backed swipe list of user profiles, each row also carrying a visiting user id and
 * a creation time, with a footer that holds an empty-state view. parseItem turns a cursor row into
 * a FootPrintItem, and createItemView inflates an ICFootPrintListItemView and tags it with a
 * FootPrintHolder. bindViewHolder fills names, labels and the icon and applies the opened flag to
 * the content view. The empty-state view exists only after setupFooterView has run, and
 * setFootPrintListEmptyViewStatus toggles it from outside.
 */
package tw.evvebex.frisbeetalk.views.lists;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.library.common.VolleyManager;
import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseSwipeListView;
import tw.evvebex.frisbeetalk.views.lists.items.ICFootPrintListItemView;

public class ICFootPrintListView extends ICBaseSwipeListView {
    /**
     * Set by setupFooterView. It stays null until the footer is inflated, and while it is null the
     * status setter does nothing.
     */
    protected View emptyView = null;

    public ICFootPrintListView(Context context) {
        this(context, null);
    }

    public ICFootPrintListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICFootPrintListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // This list has no header, and the footer carries the empty state instead.
        useHeaderView = false;
    }

    @Override
    public LBBaseListView.ItemAdapter createItemAdapter() {
        // Only the cursor adapter produces rows here.
        return null;
    }

    @Override
    public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
        return new FootPrintCursorAdapter(context, null, true);
    }

    public FootPrintCursorAdapter getFootPrintCursorAdapter() {
        // Assumes cursorAdapter was built by createCursorAdapter above, or the cast fails.
        return (FootPrintCursorAdapter) cursorAdapter;
    }

    @Override
    protected void setupFooterView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = mInflater.inflate(R.layout.element_footprint_list_footer_layout, null);
        if (header != null) {
            // Keeps the empty view so its visibility can change later without searching the footer
            // again.
            emptyView = header.findViewById(R.id.footprint_list_empty_view);
            addFooterView(header);
        }
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // A null cursor is ignored, so the list keeps its current rows.
        if (cursor != null) {
            cursorAdapter.swapCursor(cursor);
        }
    }

    public void setFootPrintListEmptyViewStatus(boolean hasData) {
        if (emptyView != null) {
            // Example: hasData false makes the empty view visible. hasData true hides it and, with
            // GONE, frees its space in the footer.
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    public class FootPrintItem extends ICBaseListView.ItemData {
        public long visitUserId;
        /**
         * Creation time as the cursor's text, read in parseItem but not shown by bindViewHolder.
         */
        public String created;
    }

    protected class FootPrintHolder extends ICBaseListView.ListItemHolder {
        public ICFootPrintListItemView itemView;
        public NetworkImageView userIcon;
        public TextView userName;
        public TextView intro;
        public TextView area;
        public TextView sex;
        public TextView age;
        public View deleteButton;
        public View contentView;

        protected FootPrintHolder() {
            super();
        }

        @Override
        protected View[] getClickableViews() {
            // Only the icon, the delete button and the content area are clickable. The text views
            // inside the content area are not listed on their own.
            return new View[]{userIcon, deleteButton, contentView};
        }
    }

    public class FootPrintCursorAdapter extends ICBaseSwipeListView.SwipeCursorAdapter {
        public FootPrintCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
            super(context, cursor, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Builds a fresh row, and createItemView attaches its holder as the tag.
            FootPrintItem item = parseItem(cursor);
            View view = createItemView(item);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound with the item it already holds, which also reapplies the
            // opened flag to its content view. A view without a holder passes through unchanged.
            if (convertView != null) {
                FootPrintHolder holder = (FootPrintHolder) convertView.getTag();
                if (holder != null) {
                    bindViewHolder(holder);
                }
            }
            return super.getView(position, convertView, parent);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            FootPrintHolder holder = (FootPrintHolder) view.getTag();
            // Replaces the holder's item with the row at the cursor's current position before
            // filling the views.
            holder.setItem(parseItem(cursor));
            bindViewHolder(holder);
        }

        protected View createItemView(FootPrintItem item) {
            ICFootPrintListItemView view = (ICFootPrintListItemView) inflater.inflate(R.layout.list_item_view_footprint, null);
            // The item view sets up its own holder before the adapter's FootPrintHolder is
            // attached as the tag.
            view.setupHolder();
            view.setTag(createViewHolder(view, item));
            return view;
        }

        @Override
        protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
            FootPrintHolder h = (FootPrintHolder) holder;
            FootPrintItem item = (FootPrintItem) holder.item;
            h.userName.setText(item.userName);
            h.intro.setText(item.introduction);
            h.sex.setText(ProfileStore.getInstance().getSexLabel(item.sexId));
            h.age.setText(ProfileStore.getInstance().getAgeLabel(item.ageId));
            h.area.setText(ProfileStore.getInstance().getAreaLabel(item.areaId));
            h.userIcon.setDefaultImageResId(ProfileStore.getDefaultIconRes(item.sexId));
            h.userIcon.setImageUrl(item.iconUrl, VolleyManager.getBitmapCache());
            // Positions the content view from the adapter-wide opened flag, so a recycled row
            // takes the current state.
            translateView(h.contentView, opened);
        }

        @Override
        protected LBBaseListView.ListItem readItem(Cursor cursor) {
            // readItem and newView both go through parseItem, so each path yields the same
            // FootPrintItem.
            return parseItem(cursor);
        }

        /**
         * Factory used by parseItem, which casts the result to FootPrintItem. An override must
         * therefore return that type or a subclass.
         */
        public ICBaseListView.ItemData newItem() {
            return new FootPrintItem();
        }

        protected FootPrintItem parseItem(Cursor cursor) {
            // Each column named below must exist in the cursor. The visiting user's id is stored
            // separately from the profile user's id.
            FootPrintItem item = (FootPrintItem) newItem();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
            item.visitUserId = cursor.getLong(cursor.getColumnIndex("visit_user_id"));
            item.created = cursor.getString(cursor.getColumnIndex("created"));
            item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            item.userToken = cursor.getString(cursor.getColumnIndex("user_token_id"));
            item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
            item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
            item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));
            item.iconUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
            item.title = cursor.getString(cursor.getColumnIndex("user_title"));
            item.introduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));
            return item;
        }

        @Override
        protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem data) {
            FootPrintHolder holder = new FootPrintHolder();
            // Keeps the root itself, so holders of the FootPrintHolder can reach the
            // ICFootPrintListItemView directly.
            holder.itemView = (ICFootPrintListItemView) view;
            holder.userIcon = (NetworkImageView) view.findViewById(R.id.footprint_list_item_user_icon);
            holder.userName = (TextView) view.findViewById(R.id.footprint_list_item_user_name);
            holder.intro = (TextView) view.findViewById(R.id.footprint_list_item_intro);
            holder.area = (TextView) view.findViewById(R.id.footprint_list_item_area);
            holder.sex = (TextView) view.findViewById(R.id.footprint_list_item_sex);
            holder.age = (TextView) view.findViewById(R.id.footprint_list_item_age);
            holder.deleteButton = view.findViewById(R.id.footprint_list_item_button_delete);
            holder.contentView = view.findViewById(R.id.list_item_content);
            // Ties the holder to this adapter and gives it the row's item before it is returned as
            // the view's tag.
            holder.setAdapter(this);
            holder.setItem(data);
            return holder;
        }
    }
}
