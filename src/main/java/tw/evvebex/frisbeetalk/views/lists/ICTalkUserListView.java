/*
 * Lists talk rows from a cursor in a swipeable list whose footer holds an empty-state view.
 * TalkUserCursorAdapter turns each row into a TalkUserItem via cursorToItem. newView inflates an
 * ICTalkUserListItemView tagged with a TalkUserViewHolder. bindView swaps the holder's item and
 * calls bindViewHolder, which sets the name, content, date, icon, unread badge and reply status.
 * The content box is offset from the inherited opened state on every bind, and
 * setTalkUserListEmptyViewStatus toggles the footer's empty view.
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
import tw.evvebex.frisbeetalk.views.lists.items.ICTalkUserListItemView;

public class ICTalkUserListView extends ICBaseSwipeListView {
	
	/**
	 * Set only by addEmptyFooter. It stays null if that never runs or the footer fails to inflate,
	 * and the status setter then does nothing.
	 */
	protected View emptyView = null;
	
	public ICTalkUserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public ICTalkUserListView(Context context) {
        this(context, null);
    }

    public ICTalkUserListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
	protected void init(Context context) {
		super.init(context);
		
		// Set after super.init so it replaces the base value of the inherited footer flag.
		this.footerEnabled = false;
	}
    
    @Override
	public LBBaseListView.ItemAdapter createItemAdapter() {
		return null;
	}

	@Override
	public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
		return new TalkUserCursorAdapter(this.context, null, true);
	}

	public TalkUserCursorAdapter getTalkUserCursorAdapter() {
		// The cast holds only while createCursorAdapter still returns a TalkUserCursorAdapter.
		return (TalkUserCursorAdapter)this.cursorAdapter;
	}
	
	/**
	 * Adds the footer that holds the empty view.
	 */
	@Override
	protected void addEmptyFooter() {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent. emptyView keeps a reference into this footer so its visibility
		// can be changed later.
		View element = inflater.inflate(R.layout.element_talk_user_list_footer_layout, null);
		if(element != null) {
			this.emptyView = element.findViewById(R.id.talk_user_list_empty_view);
			this.addFooterView(element);
		}
	}
	
	@Override
	public void bindCursor(Cursor cursor) {
		// A null cursor is ignored, so the previous rows stay bound.
		if(cursor != null) {
			this.cursorAdapter.swapCursor(cursor);
		}
	}
	
	public void setTalkUserListEmptyViewStatus(boolean isNotEmpty) {
		if(this.emptyView != null) {
			// true hides the empty view and false shows it. For example, 0 talks means the caller
			// passes false and the view becomes VISIBLE.
			this.emptyView.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
		}
	}

	public class TalkUserCursorAdapter extends SwipeCursorAdapter {
		
		public TalkUserCursorAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		/**
		 * Read from cursor.
		 */
		@Override
		protected LBBaseListView.ListItem readItem(Cursor cursor) {
			return cursorToItem(cursor);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The row is read here only to build the holder; CursorAdapter calls bindView next,
			// which reads the row again.
			TalkUserItem item = cursorToItem(cursor);
			return inflateItemView(item);
		}
		
		/**
		 * Rebinds a recycled view's holder before handing over to the base adapter.
		 */		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view != null) {
				// Reapplies the item the holder was last bound to, including the opened offset,
				// before the base getView handles the new position.
				TalkUserViewHolder holder = (TalkUserViewHolder)view.getTag();

				if (holder != null) {
					bindViewHolder(holder);
				}
			}
			
			return super.getView(position, view, viewGroup);
		}
		
		/**
		 * Bind the current cursor row to the view
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Expects the holder set by inflateItemView; a view tagged with anything else fails
			// this cast.
			TalkUserViewHolder holder = (TalkUserViewHolder)view.getTag();
			TalkUserItem item = cursorToItem(cursor);

			holder.setItem(item);

			bindViewHolder(holder);
		}
		
		/**
		 * Inflate the item view and attach its holder
		 */
		protected View inflateItemView(TalkUserItem item) {
			ICTalkUserListItemView view =  (ICTalkUserListItemView)inflater.inflate(R.layout.list_item_view_talk_user, null);
			view.setupHolder();
			TalkUserViewHolder holder = (TalkUserViewHolder)createViewHolder(view, item);
			// bindView and getView read this tag back, so every view made here must carry a
			// TalkUserViewHolder.
			view.setTag(holder);

			return view;
		}
		
    	/**
    	 * Create holder for bind data
    	 */
    	@Override
		protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem item) {
    		// Looks up each child by id once per inflated view. An id missing from the layout
    		// leaves its field null, and the casts require the matching widget types.
    		TalkUserViewHolder holder = new TalkUserViewHolder();
    		holder.itemView = (ICTalkUserListItemView)view;
			holder.userIcon = (NetworkImageView)view.findViewById(R.id.talk_user_list_item_user_icon);
			holder.userName = (TextView)view.findViewById(R.id.talk_user_list_item_user_name);
			holder.comment = (TextView)view.findViewById(R.id.talk_user_list_item_comment);
			holder.datetime = (TextView)view.findViewById(R.id.talk_user_list_item_datetime);
			holder.deleteButton = view.findViewById(R.id.list_item_delete_button);
			holder.contentBox = view.findViewById(R.id.list_item_content);
			
			holder.setAdapter(this);
			holder.setItem(item);

			return holder;
    	}
    	
    	/**
    	 * Bind data to holder
    	 */
		@Override
		protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
			TalkUserViewHolder userHolder = (TalkUserViewHolder)holder;
			TalkUserItem item = (TalkUserItem)holder.item;
			
			userHolder.userName.setText(item.userName);
			userHolder.comment.setText(item.content);
			userHolder.datetime.setText(item.formatDate(item.created));
			// The default image is chosen from the sex id before the URL is set, so it shows while
			// the icon loads or when the URL is empty.
			userHolder.userIcon.setDefaultImageResId(ProfileStore.getDefaultIconRes(item.sexId));
			userHolder.userIcon.setImageUrl(item.iconUrl, VolleyManager.getBitmapCache());
			// The two setters are chained on the item view: the badge gets the row's
			// not_checked_cnt and the status gets its is_reply flag.
			userHolder.itemView.setBadgeCount(item.notCheckedCount).setReplyStatus(item.isReply);
			
	    	// Positions the content box from the inherited opened state, so a recycled row matches
	    	// the list's swipe state.
	    	translateView(userHolder.contentBox, opened);
		}
		
		/**
		 * Create an empty item
		 */
		public ICBaseListView.ItemData newItem() {
			return new TalkUserItem();
		}
		
		protected TalkUserItem cursorToItem(Cursor cursor) {
			// newItem must still return a TalkUserItem, or this cast fails in any subclass that
			// overrides it.
			TalkUserItem item = (TalkUserItem)newItem();
			
			item.talkId = cursor.getLong(cursor.getColumnIndex("talk_id"));
			item.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
			item.receiverId = cursor.getLong(cursor.getColumnIndex("receiver_id"));
			// A column missing from the cursor gives index -1 and the getter fails, so the query
			// must select every column named here.
			item.notCheckedCount = cursor.getInt(cursor.getColumnIndex("not_checked_cnt"));
			// Any positive is_reply counts as true: 1 gives true, while 0 gives false.
			item.isReply = cursor.getInt(cursor.getColumnIndex("is_reply")) > 0;
			item.created = cursor.getString(cursor.getColumnIndex("created"));
			item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
			item.userToken = cursor.getString(cursor.getColumnIndex("user_token_id"));
			item.content = cursor.getString(cursor.getColumnIndex("content"));
			item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
			item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
			item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));
			item.iconUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
			item.title = cursor.getString(cursor.getColumnIndex("user_title"));
			item.introduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));
			
			return item;
		}
	}
	
	protected class TalkUserViewHolder extends ICBaseListView.ListItemHolder {
		public ICTalkUserListItemView itemView;
		public NetworkImageView userIcon;
		public TextView userName;
		public TextView comment;
		public TextView datetime;
		public View deleteButton;
		public View contentBox;
		
		/**
		 * Views to disable/enable together
		 */
		@Override
		protected View[] getClickableViews() {
			// contentBox is in this set, unlike the reply list, so the row body is switched along
			// with the other views.
			return new View[]{ this.userIcon, this.userName, this.comment,
					this.deleteButton, this.contentBox };
		}
	}
	
	/**
	 * talkId, receiverId and the unread count belong only to this list's rows; the user fields
	 * come from the base item type.
	 */
	public class TalkUserItem extends ICBaseListView.ItemData {
		public long talkId;
		public long receiverId;
		public String created;
		public int notCheckedCount;
		public boolean isReply;
		public String content;
	}
	
}
