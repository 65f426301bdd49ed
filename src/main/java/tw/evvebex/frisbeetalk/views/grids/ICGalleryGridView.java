/*
 * Shows a grid of user icons read from a database cursor, under a header that holds a WebView
 * loading a page from a URL. init installs a GalleryCursorAdapter. setGridHeaderView inflates the
 * header and sets up its WebView, and setUrl then loads or hides it, so setGridHeaderView must run
 * before setUrl has any effect. Each cursor row becomes a GalleryItem, and its icon is shown
 * through a GalleryViewHolder stored as the row view's tag. Links tapped in the WebView that use
 * http or https are handed to another app instead of loading in place.
 */
package tw.evvebex.frisbeetalk.views.grids;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.toolbox.NetworkImageView;
import com.app.library.common.VolleyManager;
import com.app.library.views.grids.LBBaseGridView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.grids.bases.ICBaseGridView;

public class ICGalleryGridView extends ICBaseGridView {

    protected WebView webView;
    protected String url;
    /**
     * Set when setUrl(null) removes the header, so that a later non-null URL knows to add the same
     * header view back; it stays false until then.
     */
    private boolean headerRemoved;


    public ICGalleryGridView(Context context) {
        this(context, null);
    }

    public ICGalleryGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICGalleryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // The adapter starts with no cursor, so rows appear only once updateCursor supplies one,
        // and setupGridAdpater still has to attach the adapter to the grid.
        cursorAdapter = new GalleryCursorAdapter(context, null, true);
    }

    @Override
    public void updateCursor(Cursor cursor) {
        // A null cursor is ignored and the grid keeps its current rows; swapCursor does not close
        // the cursor it replaces.
        if (cursor != null) {
            cursorAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void setGridHeaderView() {
        // Inflated with a null root, so the root layout params in the XML are not applied;
        // addHeader is what places the header in the grid.
        headerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.element_webview_ad_layout, null);

        // createWebView looks the WebView up inside headerView, so the header must be inflated
        // before this call.
        webView = createWebView();



        addHeader(headerView);
    }

    /**
     * Left empty on purpose: this grid has no footer.
     */
    @Override
    public void setGridFooterView() {

    }

    /**
     * Sets up the header's WebView with JavaScript on, UTF-8 as the default text encoding, the app
     * cache off, the gallery background colour and a software layer; AdWebViewClient routes its
     * links.
     */
    protected WebView createWebView() {
        WebView v = (WebView) headerView.findViewById(R.id.webview_ad);

        v.getSettings().setJavaScriptEnabled(true);
        v.getSettings().setDefaultTextEncodingName("UTF-8");
        v.getSettings().setAppCacheEnabled(false);

        v.setWebViewClient(new AdWebViewClient());

        v.setBackgroundColor(getResources().getColor(R.color.theme_background_gallery_color));

        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        return v;
    }

    /**
     * Does nothing, and does not even store url, until setGridHeaderView has created webView. A
     * null url removes the header and marks it removed. A non-null url re-adds a removed header,
     * makes the WebView visible and loads the page. Returns this so calls can be chained.
     */
    public ICGalleryGridView setUrl(String url) {
        if(webView != null) {
            this.url = url;

            if(this.url == null) {
                if (headerView != null) {
                    removeHeader(headerView);
                    headerRemoved = true;
                }
            } else  {
                if (headerRemoved) {
                    addHeader(headerView);
                    headerRemoved = false;
                }
                webView.setVisibility(VISIBLE);
                webView.loadUrl(this.url);
            }
        }

        return this;
    }

    /**
     * Attaches the adapter made in init; until this runs the grid shows nothing, even after
     * updateCursor.
     */
    public void setupGridAdpater() {
        this.setAdapter(cursorAdapter);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /* My Custom Class */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class GalleryItem extends BaseGridItem {

        public GalleryItem() {

        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /* My Custom Adapter */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public class GalleryCursorAdapter extends BaseGridCursorAdapter {

        public GalleryCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);

        }

        /**
         * createItemView already tags the new view with a holder for this row's item; bindView
         * later refreshes that holder with the current row.
         */
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            return createItemView(createItem(cursor));
        }

        /**
         * Reads a fresh GalleryItem from the row the cursor is on and puts it into the holder kept
         * in the view's tag, so a recycled view shows the new user.
         */
        public void bindView(final View view, final Context context, final Cursor cursor) {
            GalleryItem e = (GalleryItem) createItem(cursor);
            GalleryViewHolder holder = (GalleryViewHolder) view.getTag();
            holder.setItem(e);

            bindViewHolder(holder);
        }


        ///////////////////////////////////////////////////////////////////////////////
        /* Override Method */
        ///////////////////////////////////////////////////////////////////////////////
        @Override
        protected LBBaseGridView.GridItem createItem(Cursor cursor) {
            // Columns are looked up by name, so the cursor must contain every one of them; a NULL
            // string column overwrites the empty-string defaults of BaseGridItem with null.
            GalleryItem item = new GalleryItem();

            item.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
            item.userToken = cursor.getString(cursor.getColumnIndex("user_token_id"));
            item.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            item.sexId = cursor.getInt(cursor.getColumnIndex("user_sex_id"));
            item.ageId = cursor.getInt(cursor.getColumnIndex("user_age_id"));
            item.areaId = cursor.getInt(cursor.getColumnIndex("user_area_id"));
            item.iconUrl = cursor.getString(cursor.getColumnIndex("user_icon_thumbnail_url"));
            item.title = cursor.getString(cursor.getColumnIndex("user_title"));
            item.introduction = cursor.getString(cursor.getColumnIndex("user_self_introduction"));

            return  item;
        }

        @Override
        protected LBBaseGridView.GridViewHolder createViewHolder(View view, LBBaseGridView.GridItem item) {
            GalleryViewHolder holder = new GalleryViewHolder();

            holder.iconView = (NetworkImageView) view.findViewById(R.id.gallery_grid_item_user_icon);

            // The adapter becomes the click listener for the holder's clickable views, which here
            // are only the icon.
            holder.setClickListener(this);
            holder.setItem(item);

            return  holder;
        }

        @Override
        protected void bindViewHolder(LBBaseGridView.GridViewHolder holder) {
            GalleryViewHolder h = (GalleryViewHolder) holder;
            GalleryItem item = (GalleryItem) h.item;

            // The default icon is picked by the user's sex id and is shown while the network image
            // loads.
            int defaultRes = ProfileStore.getDefaultIconRes(item.sexId);

            h.iconView.setDefaultImageResId(defaultRes);
            // Images go through the shared VolleyManager bitmap cache, not the adapter's
            // imageCache.
            h.iconView.setImageUrl(item.iconUrl, VolleyManager.getBitmapCache());
        }

        protected View createItemView(LBBaseGridView.GridItem item) {
            GalleryItem galleryItem = (GalleryItem) item;
            final View elementNewsView = inflater.inflate(R.layout.list_item_view_gallery, null);

            // 关联数据与 个封装类
            elementNewsView.setTag(createViewHolder(elementNewsView, galleryItem));

            return elementNewsView;
        }
        ///////////////////////////////////////////////////////////////////////////////
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /* My Custom ViewHolder */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected class GalleryViewHolder extends BaseGridViewHolder {

        public NetworkImageView iconView;

        protected GalleryViewHolder() {

        }

        @Override
        protected View[] getClickableViews() {
            // Only the icon view takes clicks in a gallery cell.
            return new View[] {
                    iconView
            };
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private class AdWebViewClient extends WebViewClient {

        /**
         * A link with an http or https scheme opens in another app through ACTION_VIEW, and
         * returning true stops the WebView from loading it itself; any other scheme gets the
         * default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;

            Uri uri = Uri.parse(url);

            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                view.getContext().startActivity(intent);

                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean result = false;

            String url = request.getUrl().toString();
            Uri uri = Uri.parse(url);

            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                view.getContext().startActivity(intent);

                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

    }

}
