/*
 * Lists replies from a cursor in a swipeable list whose footer holds an empty-state view.
 * ReplyCursorAdapter turns each row into a ReplyItem via cursorToItem. newView inflates an
 * ICReplyListItemView and tags it with a ReplyViewHolder. bindView swaps the holder's item for the
 * current row and calls bindViewHolder, which fills the texts and icon and offsets the content box
 * from the inherited opened state. Callers toggle the empty view with setReplyListEmptyViewStatus,
 * and a ReplyItem can be copied into an ICCommentListView.CommentItem.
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
import tw.evvebex.frisbeetalk.views.lists.items.ICReplyListItemView;

public class ICReplyListView extends ICBaseSwipeListView {
	
	/**
	 * Set only by addEmptyFooter. It stays null if that never runs or the footer fails to inflate,
	 * and the status setter then does nothing.
	 */
	protected View emptyView = null;
	
	public ICReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public ICReplyListView(Context context) {
        this(context, null);
    }

    public ICReplyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
	protected void init(Context context) {
		super.init(context);
		
		// Set after super.init so it replaces the base value of the inherited footer flag; the
		// empty view is supplied by addEmptyFooter instead.
		this.footerEnabled = false;
	}
    
    @Override
	public LBBaseListView.ItemAdapter createItemAdapter() {
		return null;
	}

	@Override
	public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
		return new ReplyCursorAdapter(this.context, null, true);
	}

	public ReplyCursorAdapter getReplyCursorAdapter() {
		// The cast holds only while createCursorAdapter still returns a ReplyCursorAdapter.
		return (ReplyCursorAdapter) this.cursorAdapter;
	}
	
	/**
	 * Adds the footer that holds the empty view.
	 */
	@Override
	protected void addEmptyFooter() {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent. emptyView keeps a reference into this footer so its visibility
		// can be changed later without searching again.
		View element = inflater.inflate(R.layout.element_talk_user_list_reply_footer_layout, null);
		if(element != null) {
			this.emptyView = element.findViewById(R.id.talk_user_list_reply_empty_view);
			this.addFooterView(element);
		}
	}
	
	@Override
	public void bindCursor(Cursor cursor) {
		// A null cursor is ignored, so the rows from the previous cursor stay bound.
		if(cursor != null) {
			this.cursorAdapter.swapCursor(cursor);
		}
	}
	
	public void setReplyListEmptyViewStatus(boolean isNotEmpty) {
		if(this.emptyView != null) {
			// true hides the empty view and false shows it. For example, a caller holding 3
			// replies passes true and the view becomes GONE.
			this.emptyView.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
		}
	}

	public class ReplyCursorAdapter extends SwipeCursorAdapter {
		
		public ReplyCursorAdapter(Context context, Cursor c, boolean autoRequery) {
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
			ReplyItem item = cursorToItem(cursor);
			return inflateItemView(item);
		}
		
		/**
		 * Rebinds a recycled view's holder before handing over to the base adapter.
		 */		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view != null) {
				// The holder still carries the item it was last bound to, so this pass reapplies
				// that item and the current opened offset before the base getView handles the new
				// position.
				ReplyViewHolder holder = (ReplyViewHolder)view.getTag();

				// A view without a holder tag is passed on to the base adapter untouched.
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
			ReplyViewHolder holder = (ReplyViewHolder)view.getTag();
			ReplyItem item = cursorToItem(cursor);

			// The holder object is reused across rows; only its item is replaced before binding.
			holder.setItem(item);

			bindViewHolder(holder);
		}
		
		/**
		 * Inflate the item view and attach its holder
		 */
		protected View inflateItemView(ReplyItem item) {
			ICReplyListItemView view =  (ICReplyListItemView)inflater.inflate(R.layout.list_item_view_reply, null);
			view.setupHolder();
			ReplyViewHolder holder = (ReplyViewHolder)createViewHolder(view, item);
			// bindView and getView read this tag back, so every view made here must carry a
			// ReplyViewHolder.
			view.setTag(holder);

			return view;
		}
		
    	/**
    	 * Create holder for bind data
    	 */
    	@Override
		protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem item) {
    		// Looks up each child by id once per inflated view. The casts require those ids to be
    		// a TextView or NetworkImageView in the layout, and an id missing from the layout
    		// leaves its field null.
    		ReplyViewHolder holder = new ReplyViewHolder();
    		holder.itemView = (ICReplyListItemView)view;
			holder.userName = (TextView)view.findViewById(R.id.reply_list_item_user_name);
			holder.comment = (TextView)view.findViewById(R.id.reply_list_item_comment);
			holder.region = (TextView)view.findViewById(R.id.reply_list_item_region);
			holder.datetime = (TextView)view.findViewById(R.id.reply_list_item_datetime);
			holder.replyButton = view.findViewById(R.id.reply_list_item_button_reply);
			holder.reportButton = view.findViewById(R.id.reply_list_item_button_report);
			holder.blankButton = view.findViewById(R.id.reply_list_item_button_blank);
			holder.replyTargetBox = view.findViewById(R.id.reply_list_item_reply_target_box);
			holder.replyText = (TextView)view.findViewById(R.id.reply_list_item_reply_text);
			holder.userIcon = (NetworkImageView)view.findViewById(R.id.reply_list_item_user_icon);
			holder.deleteButton = view.findViewById(R.id.reply_list_item_button_delete);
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
			ReplyViewHolder replyHolder = (ReplyViewHolder)holder;
			ReplyItem item = (ReplyItem)replyHolder.item;
			
			replyHolder.userName.setText(item.userName);
			replyHolder.comment.setText(item.content);
			// The row stores only an area id; ProfileStore turns it into the label shown.
			replyHolder.region.setText(ProfileStore.getInstance().getAreaLabel(item.areaId));
			replyHolder.datetime.setText(item.formatDate(item.created));
			// replyText shows the reply user name when there is a reply target. Otherwise it is
			// cleared.
			if (item.hasReplyTarget()) {
				replyHolder.replyText.setText(item.replyUserName);
			} else {
				replyHolder.replyText.setText("");
			}
			// The default image is chosen from the sex id before the URL is set, so it shows while
			// the icon loads or when the URL is empty.
			replyHolder.userIcon.setDefaultImageResId(ProfileStore.getDefaultIconRes(item.sexId));
			replyHolder.userIcon.setImageUrl(item.iconUrl, VolleyManager.getBitmapCache());
			
			// Positions the content box from the inherited opened state, so a reused view matches
			// the list's current swipe state.
			translateView(replyHolder.contentBox, opened);
		}
		
		/**
		 * Create an empty item
		 */
		public ICBaseListView.ItemData newItem() {
			return new ReplyItem();
		}
		
		protected ReplyItem cursorToItem(Cursor cursor) {
			/* Item data */
			ReplyItem item = (ReplyItem)newItem();
			item.content = cursor.getString(cursor.getColumnIndex("content"));
			// A positive target_comment_id later makes hasReplyTarget true, so the reply user name
			// is shown.
			item.targetCommentId = cursor.getLong(cursor.getColumnIndex("target_comment_id"));
			item.created = cursor.getString(cursor.getColumnIndex("created"));
			
			/* User info */
			item.id = cursor.getLong(cursor.getColumnIndex("id"));
			item.userToken = cursor.getString(cursor.getColumnIndex("user_token_id"));
			item.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
			item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
			item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
			item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
			item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));
			item.iconUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
			item.title = cursor.getString(cursor.getColumnIndex("user_title"));
			item.introduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));
			
			/* Reply user info */
			item.replyUserId = cursor.getLong(cursor.getColumnIndex("reply_user_id"));
			item.replyUserName = cursor.getString(cursor.getColumnIndex("reply_user_name"));
			item.replyContent = cursor.getString(cursor.getColumnIndex("reply_content"));
			// A positive reply_show_flg gives true; 0 or a negative value gives false.
			item.replyShowFlag = ((cursor.getInt(cursor.getColumnIndex("reply_show_flg")) > 0) ? true : false);
			item.replyCreated = cursor.getString(cursor.getColumnIndex("reply_created"));
			item.replyUserSexId = cursor.getInt(cursor.getColumnIndex("reply_user_sex_id"));
			item.replyUserIconUrl = cursor.getString(cursor.getColumnIndex("reply_user_icon_thumbnail_url"));
			
			return item;
		}
	}
	
	protected class ReplyViewHolder extends ICBaseListView.ListItemHolder {
		public ICReplyListItemView itemView;
		public TextView userName;
		public TextView comment;
		public TextView region;
		public TextView datetime;
		public View replyButton;
		public View reportButton;
		public View replyTargetBox;
		public TextView replyText;
		public NetworkImageView userIcon;
		public View deleteButton;
		public View contentBox;
		
		public View blankButton;
		
		/**
		 * Views to disable/enable together
		 */
		@Override
		protected View[] getClickableViews() {
			// blankButton and replyTargetBox are in this set but contentBox is not, unlike the
			// talk-user list.
			return new View[]{ this.userIcon, this.userName, this.comment,
					this.replyButton, this.reportButton, this.deleteButton, this.blankButton, this.replyTargetBox };
		}
	}
	
	public class ReplyItem extends ICBaseListView.ItemData {
		public String content;
		public long targetCommentId;
		public String created;
		
		public long replyUserId;
		public String replyUserName;
		public String replyContent;
		public boolean replyShowFlag;
		public String replyCreated;
		public int replyUserSexId;
		public String replyUserIconUrl;
		
		public boolean hasReplyTarget() {
			// For example, 0 gives false and 42 gives true; a negative id also counts as having no
			// target.
			return this.targetCommentId > 0;
		}
		
		public ICCommentListView.CommentItem toCommentItem() {
			// Copies only the user, content and reply fields; ids, dates, area, age and flags are
			// not carried over.
			ICCommentListView.CommentItem item = new ICCommentListView.CommentItem();
			item.userName = this.userName;
			item.content = this.content;
			item.sexId = this.sexId;
			item.iconUrl = this.iconUrl;
			item.replyUserName = this.replyUserName;
			item.replyContent = this.replyContent;
			item.replyUserSexId = this.replyUserSexId; 
			item.replyUserIconThumbnailUrl = this.replyUserIconUrl;

			return item;
		}
	}
}
