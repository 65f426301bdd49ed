/*
 * Shows a cursor-backed swipe list of talks, each with its user's profile details and a restore
 * button, topped by a fixed header layout. readItem maps each cursor row to a DeleteTalkItem, and
 * createItemView inflates the row layout and tags it with a DeleteTalkHolder. bindView loads the
 * row into that holder and calls bindViewHolder to fill the texts, labels and icon and to position
 * the content view. Cursors arrive through bindCursor, and callers reach the typed adapter through
 * getDeleteTalkCursorAdapter.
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

public class ICDeleteTalkListView extends ICBaseSwipeListView {

    public ICDeleteTalkListView(Context context) {
        this(context, null);
    }

    public ICDeleteTalkListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICDeleteTalkListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Assigned after super.init so it overrides the base default. setupHeaderView below
        // supplies the actual header.
        useHeaderView = true;
    }

    @Override
    public LBBaseListView.ItemAdapter createItemAdapter() {
        // Only the cursor adapter produces rows here.
        return null;
    }

    @Override
    public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
        // Starts with no cursor and auto-requery on, so rows appear only after bindCursor.
        return new DeleteTalkCursorAdapter(context, null, true);
    }

    public DeleteTalkCursorAdapter getDeleteTalkCursorAdapter() {
        // Assumes cursorAdapter was built by createCursorAdapter above. Any other adapter type
        // would make this cast fail.
        return (DeleteTalkCursorAdapter) cursorAdapter;
    }

    @Override
    protected void setupHeaderView() {
        View header = android.view.View.inflate(context, R.layout.element_delete_talk_list_header_layout, null);
        // If inflation yields no view, the list simply has no header.
        if (header != null) {
            addHeaderView(header);
        }
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // A null cursor is ignored, and the previous rows stay on screen.
        if (cursor != null) {
            cursorAdapter.swapCursor(cursor);
        }
    }

    /**
     * These fields hide the same-named fields inherited from ItemData. readItem and bindViewHolder
     * both use a DeleteTalkItem reference, so code that reads these values through the base type
     * sees the inherited copies, which readItem leaves unset.
     */
    public class DeleteTalkItem extends ICBaseListView.ItemData {
        public long userId;
        public long talkId;
        public String userName;
        public int sexId;
        public int ageId;
        public int areaId;
        public String iconThumbnailUrl;
        public String title;
        public String selfIntroduction;
    }

    protected class DeleteTalkHolder extends ICBaseListView.ListItemHolder {
        public NetworkImageView userIcon;
        public TextView userName;
        public TextView sexText;
        public TextView ageText;
        public TextView regionText;
        public TextView introText;
        public View restoreButton;
        public View contentView;

        protected DeleteTalkHolder() {
            super();
        }

        @Override
        protected View[] getClickableViews() {
            return new View[]{userIcon, userName, sexText,
                    ageText, regionText, introText, contentView, restoreButton};
        }
    }

    public class DeleteTalkCursorAdapter extends ICBaseSwipeListView.SwipeCursorAdapter {
        public DeleteTalkCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
            super(context, cursor, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The base ListItem type suffices here because createItemView and createViewHolder
            // both accept it.
            LBBaseListView.ListItem item = readItem(cursor);
            View view = createItemView(item);
            view.setTag((DeleteTalkHolder) createViewHolder(view, item));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Rereads the row at the cursor's current position and rebinds the holder that
            // createItemView attached.
            DeleteTalkItem item = (DeleteTalkItem) readItem(cursor);
            DeleteTalkHolder holder = (DeleteTalkHolder) view.getTag();
            holder.setItem(item);
            bindViewHolder(holder);
        }

        @Override
        protected LBBaseListView.ListItem readItem(Cursor cursor) {
            // Each column named below must be present in the cursor. The talk id and the row id
            // are kept separately.
            DeleteTalkItem item = new DeleteTalkItem();
            item.id = cursor.getLong(cursor.getColumnIndex("id"));
            item.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
            item.talkId = cursor.getLong(cursor.getColumnIndex("talk_id"));
            item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
            item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
            item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));
            item.iconThumbnailUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
            item.title = cursor.getString(cursor.getColumnIndex("user_title"));
            item.selfIntroduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));
            return item;
        }

        @Override
        protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem data) {
            DeleteTalkHolder holder = new DeleteTalkHolder();
            holder.item = data;
            holder.userIcon = (NetworkImageView) view.findViewById(R.id.delete_talk_list_item_user_icon);
            holder.userName = (TextView) view.findViewById(R.id.delete_talk_list_item_user_name);
            holder.sexText = (TextView) view.findViewById(R.id.delete_talk_list_item_user_sex);
            holder.ageText = (TextView) view.findViewById(R.id.delete_talk_list_item_user_age);
            holder.regionText = (TextView) view.findViewById(R.id.delete_talk_list_item_user_region);
            holder.introText = (TextView) view.findViewById(R.id.delete_talk_list_item_intro);
            holder.restoreButton = view.findViewById(R.id.list_item_restore_button);
            holder.contentView = view.findViewById(R.id.list_item_content);
            // Links the holder to this adapter before the item is set, matching the other list
            // adapters.
            holder.setAdapter(this);
            holder.setItem(data);
            return holder;
        }

        @Override
        protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
            DeleteTalkHolder h = (DeleteTalkHolder) holder;
            DeleteTalkItem item = (DeleteTalkItem) holder.item;
            h.userName.setText(item.userName);
            h.introText.setText(item.selfIntroduction);
            // The sex-based default icon shows until the thumbnail loads. Thumbnails go through
            // the shared bitmap cache.
            h.userIcon.setDefaultImageResId(ProfileStore.getDefaultIconRes(item.sexId));
            h.userIcon.setImageUrl(item.iconThumbnailUrl, VolleyManager.getBitmapCache());
            h.sexText.setText(ProfileStore.getInstance().getSexLabel(item.sexId));
            h.ageText.setText(ProfileStore.getInstance().getAgeLabel(item.ageId));
            h.regionText.setText(ProfileStore.getInstance().getAreaLabel(item.areaId));
            // Applies the adapter-wide opened flag to the content view on every bind, so a
            // recycled row takes the current position rather than the one it had before.
            translateView(h.contentView, opened);
        }

        protected View createItemView(LBBaseListView.ListItem data) {
            DeleteTalkItem item = (DeleteTalkItem) data;
            View view;
            // Inflated without a parent, so the root's layout params are not applied until the
            // list attaches the view.
            view = inflater.inflate(R.layout.list_item_view_delete_talk, null);
            view.setTag(createViewHolder(view, item));
            return view;
        }
    }
}
