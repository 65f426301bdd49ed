/*
 * Shows a list of comments from a database cursor, mixing plain comment rows with two kinds of ad
 * rows. SDK ad rows host a CommentInfeedAdFragment, and native ad rows are set up from a URL. The
 * cursor adapter turns each cursor row into a CommentItem in readItem, builds a view of the
 * matching kind in createItemView, gathers that view's children into a CommentHolder and fills
 * them in bindViewHolder. getView discards a recycled view whose ad flags differ from the new
 * row's, so a view built for one kind is not reused for another. Cursors come in through
 * bindCursor, which swaps them into the adapter.
 */
package tw.evvebex.frisbeetalk.views.lists;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.library.common.VolleyManager;
import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.CommentInfeedAdFragment;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;
import tw.evvebex.frisbeetalk.views.lists.items.ICCommentListItemView;

public class ICCommentListView extends ICBaseListView {
    public ICCommentListView(Context context) {
        this(context, null);
    }

    public ICCommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICCommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Assigned after super.init, so it replaces whatever value the base init left in the flag.
        useHeaderView = true;
    }

    @Override
    public LBBaseListView.ItemAdapter createItemAdapter() {
        // Rows come only from the cursor adapter, so no item adapter is supplied.
        return null;
    }

    @Override
    public LBBaseListView.BaseCursorAdapter createCursorAdapter() {
        // The adapter starts with no cursor, and rows appear once bindCursor swaps one in. The
        // true argument turns on auto-requery for the adapter.
        return new CommentCursorAdapter(context, null, true);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // A null cursor is ignored, so the list keeps showing the rows of the previous cursor
        // instead of being cleared.
        if (cursor != null) {
            cursorAdapter.swapCursor(cursor);
        }
    }

    /**
     * One cursor row as filled by readItem. The ad flags choose the row's layout, and the reply
     * fields describe the comment this one answers.
     */
    public static class CommentItem extends ICBaseListView.ItemData {
        public String adUrl;
        public boolean isAd;
        public boolean isSdk;
        public boolean isHeaderAd;
        public boolean isMine;
        public String created;
        public String content;
        public long targetCommentId;
        /**
         * A positive target id marks a reply. Zero or a negative value means a plain comment, and
         * bindView then hides the reply target box.
         */
        public boolean hasReply() {
            return targetCommentId > 0;
        }

        public long replyUserId;
        public String replyUserName;
        public String replyContent;
        public boolean replyShowFlg;
        public String replyCreated;
        public int replyUserSexId;
        public String replyUserIconThumbnailUrl;
    }

    /**
     * Caches the child views of one row so that binding does not have to search the layout again.
     */
    protected class CommentHolder extends ICBaseListView.ListItemHolder {
        public NetworkImageView userIcon;
        public TextView userName;
        public TextView content;
        public TextView region;
        public TextView datetime;
        public View replyButton;
        public View chatButton;
        public View reportButton;
        public View deleteButton;
        public View replyTargetBox;
        public TextView replyText;

        protected CommentHolder() {
            super();
        }

        @Override
        protected View[] getClickableViews() {
            return new View[]{userIcon, userName,
                    content, replyButton, chatButton, reportButton, deleteButton, replyTargetBox};
        }
    }

    public class CommentCursorAdapter extends ICBaseListView.CursorItemClickAdapter {
        /**
         * Container of the most recently inflated SDK ad row. Each new SDK row overwrites it.
         */
        public RelativeLayout mopubContainer;
        /**
         * Cached native ad views, one for feed ads and one for header (promoted) ads, reused by
         * obtainNativeAdView.
         */
        protected View feedAdView = null;
        protected View promotedAdView = null;
        public CommentCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
            super(context, cursor, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Builds a fresh view of the kind this row needs. createItemView has already attached
            // its holder as the tag.
            CommentItem item = (CommentItem) readItem(cursor);
            View view = createItemView(item);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItem moves the adapter's cursor to this position and returns it, so readItem
            // reads this row.
            Cursor cursor = (Cursor) getItem(position);

            CommentItem item = (CommentItem) readItem(cursor);
            boolean recreateView = convertView == null;
            // check if reused view is correct, if not, drop it
            if (convertView != null) {
                CommentHolder holder = (CommentHolder) convertView.getTag();
                boolean isAd = ((CommentItem) holder.item).isAd;
                boolean isSdk = ((CommentItem) holder.item).isSdk;
                // Example: a recycled plain comment view (isAd false) offered for a native ad row
                // (isAd true, isSdk false) fails this check, and a new view is built. Two plain
                // comment rows match, and the view is kept.
                recreateView = !(item.isAd == isAd && item.isSdk == isSdk);
            }

            // A kept native ad view gets the new row's ad URL here, because it may have been
            // showing a different ad.
            if (recreateView) {
                convertView = createItemView(item);
            } else if (item.isAd && !item.isSdk) {
                ((ICCommentListItemView) convertView).setupAsNativeADView(item.adUrl);
            }

            // A new holder is built on every call, whether the view was reused or not, so its
            // fields point into the view being returned and its item is this row.
            CommentHolder holder = (CommentHolder) createViewHolder(convertView, item);
            convertView.setTag(holder);
            bindViewHolder(holder);

            // convertView is never null at this point, so the base getView receives a view that is
            // already prepared and bound.
            return super.getView(position, convertView, parent);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Rereads the row and refreshes the tagged holder. Ad rows skip the button and
            // reply-box toggles, which apply only to the comment layout.
            CommentItem item = (CommentItem) readItem(cursor);
            CommentHolder holder = (CommentHolder) view.getTag();
            holder.setItem(item);
            bindViewHolder(holder);
            if (!item.isAd) {
                ((ICCommentListItemView) view).setButtonsVisible(item.isMine).setReplyTargetVisible(item.hasReply());
            }
        }

        @Override
        protected LBBaseListView.ListItem readItem(Cursor cursor) {
            // Flags are stored as integers, and only values above 0 count as true, so 0 and
            // negatives both read as false. The cursor has to carry every column named below, on
            // ad rows as well as comment rows.
            CommentItem item = new CommentItem();
            item.adUrl = cursor.getString(cursor.getColumnIndex("ad_url"));
            item.isAd = cursor.getInt(cursor.getColumnIndex("is_ad")) > 0;
            item.isSdk = cursor.getInt(cursor.getColumnIndex("is_sdk")) > 0;
            item.isHeaderAd = cursor.getInt(cursor.getColumnIndex("is_header_ad")) > 0;
            item.isMine = cursor.getInt(cursor.getColumnIndex("is_mine")) > 0;
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            item.targetCommentId = cursor.getLong(cursor.getColumnIndex("target_comment_id"));
            item.created = cursor.getString(cursor.getColumnIndex("created"));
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
            item.replyUserId = cursor.getLong(cursor.getColumnIndex("reply_user_id"));
            item.replyUserName = cursor.getString(cursor.getColumnIndex("reply_user_name"));
            item.replyContent = cursor.getString(cursor.getColumnIndex("reply_content"));
            item.replyShowFlg = cursor.getInt(cursor.getColumnIndex("reply_show_flg")) > 0;
            item.replyCreated = cursor.getString(cursor.getColumnIndex("reply_created"));
            item.replyUserSexId = cursor.getInt(cursor.getColumnIndex("reply_user_sex_id"));
            item.replyUserIconThumbnailUrl = cursor.getString(cursor.getColumnIndex("reply_user_icon_thumbnail_url"));
            return item;
        }

        @Override
        protected LBBaseListView.ItemHolder createViewHolder(View view, LBBaseListView.ListItem data) {
            // Looks up the comment layout's children by id, ties the holder to this adapter and
            // gives it the row's item.
            CommentHolder holder = new CommentHolder();
            holder.userName = (TextView) view.findViewById(R.id.comment_list_item_user_name);
            holder.content = (TextView) view.findViewById(R.id.comment_list_item_comment);
            holder.region = (TextView) view.findViewById(R.id.comment_list_item_region);
            holder.datetime = (TextView) view.findViewById(R.id.comment_list_item_datetime);
            holder.replyButton = view.findViewById(R.id.comment_list_item_button_reply);
            holder.chatButton = view.findViewById(R.id.comment_list_item_button_chat);
            holder.reportButton = view.findViewById(R.id.comment_list_item_button_report);
            holder.deleteButton = view.findViewById(R.id.comment_list_item_button_delete);
            holder.replyTargetBox = view.findViewById(R.id.comment_list_item_reply_target_box);
            holder.replyText = (TextView) view.findViewById(R.id.comment_list_item_reply_text);
            holder.userIcon = (NetworkImageView) view.findViewById(R.id.comment_list_item_user_icon);
            holder.setAdapter(this);
            holder.setItem(data);
            return holder;
        }

        @Override
        protected void bindViewHolder(LBBaseListView.ItemHolder holder) {
            CommentHolder h = (CommentHolder) holder;
            CommentItem item = (CommentItem) h.item;
            // Ad rows get no text or image here. Their content comes from the ad setup in
            // createItemView or getView.
            if (!item.isAd) {
                h.userName.setText(item.userName);
                h.datetime.setText(item.formatDate(item.created));
                h.content.setText(item.content);
                h.region.setText(ProfileStore.getInstance().getAreaLabel(item.areaId));
                // Only the reply user's name is written. Without a reply the text keeps its old
                // value, and bindView hides the reply box instead.
                if (item.hasReply()) {
                    h.replyText.setText(item.replyUserName);
                }

                // The icon chosen by sex id is shown until the URL image loads.
                h.userIcon.setDefaultImageResId(ProfileStore.getDefaultIconRes(item.sexId));
                ImageLoader nocache;
                // The user's own icon skips the bitmap cache, so a new picture under the same URL
                // is fetched again. Other users' icons use the shared cache.
                if (item.isMine) {
                    nocache = VolleyManager.getNoCache();
                } else {
                    nocache = VolleyManager.getBitmapCache();
                }
                // Clearing the URL first drops the view's current request, so the following call
                // with the same URL starts a fresh load instead of being skipped.
                if (item.isMine) {
                    h.userIcon.setImageUrl(null, nocache);
                }
                h.userIcon.setImageUrl(item.iconUrl, nocache);
            }
        }

        protected View createItemView(LBBaseListView.ListItem data) {
            View view;
            CommentItem item = (CommentItem) data;
            // Three layouts are possible: SDK ad, native ad and plain comment. Each root must be
            // an ICCommentListItemView because of the cast below.
            if (item.isAd) {
                if (item.isSdk) {
                    view = inflateMopubAdView();
                } else {
                    view = obtainNativeAdView(item);
                }
            } else {
                view = inflater.inflate(R.layout.list_item_view_comment, null);
            }
            ((ICCommentListItemView) view).setupTransformViews();
            // The tag lets getView and bindView recover the holder when the view is reused.
            view.setTag(createViewHolder(view, data));
            return view;
        }

        private View inflateMopubAdView() {
            ICCommentListItemView mopub;

            // Every SDK row gets its own new CommentInfeedAdFragment, placed into its container by
            // id. The container reference is kept in mopubContainer.
            mopub = (ICCommentListItemView) inflater.inflate(R.layout.list_item_view_comment_infeed_ad_mopub, null);
            mopubContainer = (RelativeLayout) mopub.findViewById(R.id.community_mopub_container);
            mopubContainer.setVisibility(View.VISIBLE);
            ICCommentListView.this.replaceFragment(R.id.community_mopub_container, new CommentInfeedAdFragment());
            return mopub;
        }

        protected View obtainNativeAdView(CommentItem item) {
            // One native ad view is kept per kind, one for header ads and one for feed ads. A
            // second row of the same kind gets the same view object unless that view is still
            // attached to a parent. Its ad URL is set again on every call.
            ICCommentListItemView ad = (ICCommentListItemView) (item.isHeaderAd ? promotedAdView : feedAdView);
            if (ad == null || ad.getParent() != null) {
                ad = (ICCommentListItemView) inflater.inflate(R.layout.list_item_view_comment_infeed_ad, null);
            }
            ad.setupAsNativeADView(item.adUrl);

            // The returned view takes over the cache slot for its kind, so only the latest view of
            // each kind is tracked.
            if (item.isHeaderAd) {
                promotedAdView = ad;
            } else {
                feedAdView = ad;
            }
            return ad;
        }
    }

}
