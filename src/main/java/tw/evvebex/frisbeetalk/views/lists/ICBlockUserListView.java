/*
 * Lists blocked users from a cursor as swipeable rows showing icon, name, sex, age, region and a
 * date, with a delete button. The view makes a BlockUserCursorAdapter and no item adapter, and
 * bindCursor hands that adapter new cursors. For each row, readItem builds a BlockUserItem, and a
 * BlockUserViewHolder stored in the view's tag holds the child views. bindViewHolder fills those
 * views with labels from ProfileStore and attaches the swipe handler to the row content.
 */
package tw.evvebex.frisbeetalk.views.lists;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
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

public class ICBlockUserListView extends ICBaseSwipeListView {

    public ICBlockUserListView(Context context) {
        this(context, null);
    }

    public ICBlockUserListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICBlockUserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Turns swipe handling on for this list; bindViewHolder attaches it to each row's content
        // view.
        swipeEnabled = true;
    }

    @Override
    public LBBaseListView.ItemAdapter createItemAdapter() {
        // Returning null means this list works only through the cursor adapter.
        return null;
    }

    @Override
    public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
        return new BlockUserCursorAdapter(context, null, true);
    }

    public BlockUserCursorAdapter getBlockUserCursorAdapter() {
        // The cast relies on cursorAdapter holding the adapter returned by createCursorAdapter.
        return (BlockUserCursorAdapter) cursorAdapter;
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // A null cursor is ignored and the current rows stay; swapCursor does not close the cursor
        // it replaces.
        if (cursor != null) {
            cursorAdapter.swapCursor(cursor);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class BlockUserItem extends ICBaseListView.ItemData {

        public long targetUserId;
        public boolean blocked;
        public String userName;
        public int sexId;
        public int ageId;
        public int areaId;
        public String iconUrl;
        public String created;
        public String title;
        public String introduction;

        public BlockUserItem() {

        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class BlockUserCursorAdapter extends ICBaseSwipeListView.SwipeCursorAdapter {

        public BlockUserCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        /**
         * createItemView already tags the view with a holder, and this line replaces it with a
         * second holder built the same way; bindView uses whichever holder is in the tag.
         */
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            LBBaseListView.ListItem item = readItem(cursor);
            View view = createItemView(item);

            BlockUserViewHolder holder = (BlockUserViewHolder) createViewHolder(view, item);
            view.setTag(holder);

            return view;
        }

        /**
         * Reads the current row into a new item, puts it in the recycled holder and refreshes the
         * child views.
         */
        public void bindView(final View view, final Context context, final Cursor cursor) {
            BlockUserItem item = (BlockUserItem) readItem(cursor);
            BlockUserViewHolder holder = (BlockUserViewHolder) view.getTag();

            holder.setItem(item);

            bindViewHolder(holder);
        }


        ///////////////////////////////////////////////////////////////////////////////
        /* Override Method */
        ///////////////////////////////////////////////////////////////////////////////
        @Override
        protected LBBaseListView.ListItem readItem(Cursor cursor) {
            BlockUserItem item = new BlockUserItem();

            // Columns are looked up by name, so the cursor must include every one of them.
            item.id = cursor.getLong(cursor.getColumnIndex("id"));
            item.targetUserId = cursor.getLong(cursor.getColumnIndex("target_user_id"));
            // A positive block_flg counts as blocked; 0 or a negative value gives false.
            item.blocked = cursor.getInt(cursor.getColumnIndex("block_flg")) > 0;
            item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
            item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
            item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));
            item.created = cursor.getString(cursor.getColumnIndex("created"));
            item.iconUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
            item.title = cursor.getString(cursor.getColumnIndex("user_title"));
            item.introduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));

            return  item;
        }

        @Override
        protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem item) {
            BlockUserViewHolder holder = new BlockUserViewHolder();

            // setAdapter links the holder to this adapter before setItem runs.
            holder.item = item;
            holder.iconView = (NetworkImageView) view.findViewById(R.id.block_user_list_item_user_icon);
            holder.nameView = (TextView) view.findViewById(R.id.block_user_list_item_user_name);
            holder.sexView = (TextView) view.findViewById(R.id.block_user_list_item_user_sex);
            holder.ageView = (TextView) view.findViewById(R.id.block_user_list_item_user_age);
            holder.regionView = (TextView) view.findViewById(R.id.block_user_list_item_user_region);
            holder.datetimeView = (TextView) view.findViewById(R.id.block_user_list_item_datetime);

            // deleteButton and contentView are both listed in getClickableViews, and contentView
            // is also the view the swipe handler is attached to.
            holder.deleteButton = view.findViewById(R.id.list_item_delete_button);

            holder.contentView = view.findViewById(R.id.list_item_content);

            holder.setAdapter(this);
            holder.setItem(item);

            return  holder;
        }

        @Override
        protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
            BlockUserViewHolder h = (BlockUserViewHolder) holder;
            BlockUserItem item = (BlockUserItem) holder.item;

            h.nameView.setText(item.userName);
            h.datetimeView.setText(item.formatDate(item.created));

            // The default icon is picked by sex id and is shown while the network image loads.
            int defaultRes = ProfileStore.getDefaultIconRes(item.sexId);
            h.iconView.setDefaultImageResId(defaultRes);
            h.iconView.setImageUrl(item.iconUrl, VolleyManager.getBitmapCache());

            // Sex, age and area ids are shown as labels from ProfileStore rather than as numbers.
            String sex = ProfileStore.getInstance().getSexLabel(item.sexId);
            h.sexView.setText(sex);

            String age = ProfileStore.getInstance().getAgeLabel(item.ageId);
            h.ageView.setText(age);

            String region = ProfileStore.getInstance().getAreaLabel(item.areaId);
            h.regionView.setText(region);

            // The swipe handler is attached on every bind, because a recycled view may now show a
            // different row.
            attachSwipe(h.contentView, swipeListener);
        }

        protected View createItemView(LBBaseListView.ListItem item) {
            BlockUserItem chatRoomItem = (BlockUserItem) item;

            View elementNewsView = inflater.inflate(R.layout.list_item_view_block_user, null);

            // 关联数据与 个封装类
            elementNewsView.setTag(createViewHolder(elementNewsView, chatRoomItem));

            return elementNewsView;
        }
        ///////////////////////////////////////////////////////////////////////////////
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected class BlockUserViewHolder extends ICBaseListView.ListItemHolder {

        public NetworkImageView iconView;
        public TextView nameView;
        public TextView sexView;
        public TextView ageView;
        public TextView regionView;
        public TextView datetimeView;

        public View deleteButton;

        public View contentView;

        protected BlockUserViewHolder() {

        }

        @Override
        protected View[] getClickableViews() {
            // Every view except the date view takes clicks: the icon, the name, sex, age and
            // region views, the content area and the delete button.
            return new View[] {
                iconView,
                nameView,
                sexView,
                ageView,
                regionView,

                contentView,
                deleteButton
            };

        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
}
