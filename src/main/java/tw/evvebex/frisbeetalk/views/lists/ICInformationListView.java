/*
 * Shows information notices from a cursor in a list with the footer turned on. The cursor adapter
 * turns each row into an InformationItem through readItem. newView inflates the row layout and
 * stores an InformationViewHolder as the view's tag. bindView reads the row again, puts the new
 * item on that tag and calls bindViewHolder, which sets only the content text. The link, label,
 * flag and date fields are read from the cursor, but this class does not draw them.
 */
package tw.evvebex.frisbeetalk.views.lists;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

public class ICInformationListView extends ICBaseListView {
	
	public ICInformationListView(Context context) {
        this(context, null);
    }

    public ICInformationListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICInformationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
	protected void init(Context context) {
		super.init(context);
		
		// Set after super.init, so this value replaces whatever the base init left in the
		// inherited footer flag.
		this.footerEnabled = true;
	}
	
	@Override
	public LBBaseListView.ItemAdapter createItemAdapter() {
		return null;
	}

	@Override
	public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
		// Created with no cursor, because rows arrive later through bindCursor; true is passed as
		// the auto-requery argument to the base adapter.
		return new InformationCursorAdapter(this.context, null, true);
	}
	
	@Override
	public void bindCursor(Cursor cursor) {
		// Passes the cursor straight to swapCursor with no null check, unlike the reply and
		// talk-user lists, which ignore a null cursor.
		this.cursorAdapter.swapCursor(cursor);
	}
	
	public class InformationCursorAdapter extends CursorItemClickAdapter {
		public InformationCursorAdapter(Context context, Cursor c,
				boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		protected LBBaseListView.ListItem readItem(Cursor cursor) {
			// Every named column must be in the cursor's projection, because getColumnIndex
			// returns -1 for an unknown name and the getter then fails. The date fields are kept
			// as the raw strings from the row.
			InformationItem item = new InformationItem();

			item.id = cursor.getLong(cursor.getColumnIndex("id"));
			// Any positive show_flg counts as shown: 1 gives true, while 0 or a negative value
			// gives false.
			item.showFlag = (cursor.getInt(cursor.getColumnIndex("show_flg")) > 0) ? true : false;
			item.content = cursor.getString(cursor.getColumnIndex("content"));
			item.linkUrl = cursor.getString(cursor.getColumnIndex("link_url"));
			item.linkLabel = cursor.getString(cursor.getColumnIndex("link_label"));
			item.startDatetime = cursor.getString(cursor.getColumnIndex("start_datetime"));
			item.endDatetime = cursor.getString(cursor.getColumnIndex("end_datetime"));
			item.created = cursor.getString(cursor.getColumnIndex("created"));

			return item;
		}

		protected View inflateItemView(InformationItem item) {
			// Inflated without a parent. The holder is built and filled here and stored as the
			// view's tag so bindView can find it later.
			View view = inflater.inflate(R.layout.list_item_view_information, null);

			InformationViewHolder holder = new InformationViewHolder();
			holder.item = item;
			
			holder.contentView = (TextView)view.findViewById(R.id.information_list_item_content);
			holder.actionButton = view.findViewById(R.id.link_or_ok_button);
			
			holder.setAdapter(this);
			holder.setItem(item);
			
			view.setTag(holder);

			return view;
		}

		@Override
		protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem item) {
			InformationViewHolder holder = new InformationViewHolder();
			holder.contentView = (TextView)view.findViewById(R.id.information_list_item_content);
			
			holder.setAdapter(this);
			holder.setItem(item);

			return null;
		}

		@Override
		protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
			InformationViewHolder informationHolder = (InformationViewHolder)holder;
			InformationItem item = (InformationItem)holder.item;
			
			informationHolder.contentView.setText(item.content);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// CursorAdapter calls bindView right after newView, so the item read here only seeds
			// the holder; bindView reads the same row again and sets the text.
			InformationItem item = (InformationItem)readItem(cursor);

			return inflateItemView(item);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Expects the holder set by inflateItemView; a view tagged with anything else fails
			// this cast.
			InformationViewHolder holder = (InformationViewHolder)view.getTag();

			InformationItem item = (InformationItem)readItem(cursor);

			holder.setItem(item);
			
			bindViewHolder(holder);
		}
	}
	
	public class InformationViewHolder extends ListItemHolder {
		public TextView contentView;
		public View actionButton;
		
		@Override
		protected View[] getClickableViews() {
			// Only the content text is returned, so the action button stays out of this set.
			return new View[]{ this.contentView };
		}
	}
	
	/**
	 * Row data filled by readItem; the id field comes from the base item type.
	 */
	public class InformationItem extends ItemData {
		public boolean showFlag;
		public String content;
		public String linkUrl;
		public String linkLabel;
		public String startDatetime;
		public String endDatetime;
		public String created;
	}

}
