/*
 * Shows chat messages from a cursor, using one layout for the user's own messages and another for
 * other users' messages. ChatRoomCursorAdapter turns each row into a ChatRoomItem. getView reuses
 * a recycled row only when its layout matches the new item's isMine flag; otherwise it inflates a
 * fresh row. createItemView builds and tags a ChatRoomViewHolder, and bindView with bindViewHolder
 * fills in the balloon text, the time and the icon. Rows are disabled as list items, and the
 * holder lists only the icon as clickable.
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

public class ICChatRoomListView extends ICBaseListView {

    public ICChatRoomListView(Context context) {
        this(context, null);
    }

    public ICChatRoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICChatRoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

    }

    @Override
    public LBBaseListView.ItemAdapter createItemAdapter() {
        // No item adapter is made; this list is fed only through the cursor adapter.
        return null;
    }

    @Override
    public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
        return new ChatRoomCursorAdapter(context, null, true);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // A null cursor is passed on as well, which leaves the adapter with no rows.
        cursorAdapter.swapCursor(cursor);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class ChatRoomItem extends ICBaseListView.ItemData {

        public long userId;
        public String content;
        public String created;
        public boolean isMine;

        public ChatRoomItem() {

        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class ChatRoomCursorAdapter extends ICBaseListView.CursorItemClickAdapter {

        protected boolean hasCustomLayout = false;
        protected int viewType = 0;

        public ChatRoomCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            ChatRoomItem item = (ChatRoomItem) readItem(cursor);
            
            return createItemView(item);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItem returns the adapter's cursor moved to this position, so readItem reads that
            // row.
            Cursor cursor = (Cursor) getItem(position);
            ChatRoomItem item = (ChatRoomItem) readItem(cursor);

            boolean createView = true;

            if(convertView != null) {
                ChatRoomViewHolder holder = (ChatRoomViewHolder) convertView.getTag();
                ChatRoomItem h_item = (ChatRoomItem) holder.item;

                // A recycled view is kept only if it was built for the same side. For example, a
                // view made for a message with isMine true is dropped for a message with isMine
                // false, because the two layouts differ.
                createView = h_item.isMine != item.isMine;
            }

            //创建布局
            if (createView) {
                convertView = createItemView(item);
            }


            ChatRoomViewHolder holder = (ChatRoomViewHolder) convertView.getTag();
            convertView.setTag(holder);

            return super.getView(position, convertView, parent);
        }

        /**
         * Refreshes the tagged holder with the current row; the holder's layout already suits the
         * row, because getView checked that the isMine sides agree.
         */
        public void bindView(final View view, final Context context, final Cursor cursor) {
            ChatRoomItem item = (ChatRoomItem) readItem(cursor);
            ChatRoomViewHolder holder = (ChatRoomViewHolder) view.getTag();
            holder.setItem(item);

            bindViewHolder(holder);
        }


        ///////////////////////////////////////////////////////////////////////////////
        /* Override Method */
        ///////////////////////////////////////////////////////////////////////////////
        @Override
        protected LBBaseListView.ListItem readItem(Cursor cursor) {
            ChatRoomItem item = new ChatRoomItem();

            // Columns are read by name, so every one of them must be in the cursor; is_mine counts
            // as true when it is positive.
            item.id = cursor.getLong(cursor.getColumnIndex("id"));
            item.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            item.isMine = cursor.getInt(cursor.getColumnIndex("is_mine")) > 0;
            item.created = cursor.getString(cursor.getColumnIndex("created"));
            item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            item.userToken = cursor.getString(cursor.getColumnIndex("user_token_id"));
            item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
            item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
            item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));

            item.iconUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
            item.title = cursor.getString(cursor.getColumnIndex("user_title"));
            item.introduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));


            return  item;
        }

        @Override
        protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem item) {
           // Holders are built in createItemView instead, so this returns null and callers cannot
           // rely on it.
           return null;
        }

        protected View createItemView(ChatRoomItem item) {

            // Own messages use the self layout and other users' messages use the user layout; the
            // icon view may be missing from a layout, which bindViewHolder checks for.
            View elementNewsView = item.isMine ?
                    inflater.inflate(R.layout.list_item_view_chat_room_self, null) :
                    inflater.inflate(R.layout.list_item_view_chat_room_user, null);

            //关联数据与 个封装类
            ChatRoomViewHolder holder = new ChatRoomViewHolder();

            holder.item = item;

            holder.iconView = (NetworkImageView) elementNewsView.findViewById(R.id.chat_room_list_item_user_icon);
            holder.balloonText = (TextView) elementNewsView.findViewById(R.id.chat_room_list_item_comment_balloon);
            holder.datetimeView = (TextView) elementNewsView.findViewById(R.id.chat_room_list_item_datetime);

            // The holder gets this adapter and the item before it is stored in the view's tag,
            // where getView and bindView read it.
            holder.setAdapter(this);

            holder.setItem(item);

            elementNewsView.setTag(holder);

            return elementNewsView;
        }

        @Override
        protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
            ChatRoomViewHolder h = (ChatRoomViewHolder) holder;
            ChatRoomItem item = (ChatRoomItem) h.item;

            h.balloonText.setText(item.content);
            h.datetimeView.setText(item.formatDate(item.created));

            // findViewById gives null when the inflated layout has no icon view, and in that case
            // the icon step is skipped.
            if(h.iconView != null) {
                int defaultRes = ProfileStore.getDefaultIconRes(item.sexId);
                h.iconView.setDefaultImageResId(defaultRes);
                h.iconView.setImageUrl(item.iconUrl, VolleyManager.getBitmapCache());
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        ///////////////////////////////////////////////////////////////////////////////

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected class ChatRoomViewHolder extends ICBaseListView.ListItemHolder {

        public NetworkImageView iconView;
        public TextView balloonText;
        public TextView datetimeView;

        protected ChatRoomViewHolder() {

        }

        @Override
        protected View[] getClickableViews() {
            // Only the icon is registered for clicks in a chat row.
            return new View[] {
                    iconView
            };

        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
}
