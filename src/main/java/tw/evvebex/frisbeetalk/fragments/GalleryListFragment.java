/*
 * Shows the gallery grid and keeps it fed from a UserImageProvider. When the activity is created,
 * it builds the provider with itself as the listener and sets up the grid's header and adapter.
 * The first resume calls refresh, and every later resume only asks the provider to deliver again.
 * The provider answers in two ways: onImagesLoaded passes the header ad URL to the grid, and
 * onDataLoaded binds the cursor and toggles the empty text. Grid taps are cast to GalleryItem and
 * forwarded when a listener is set.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.app.library.views.grids.LBBaseGridView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseTabFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.modules.apis.ICGetUserImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.provider.UserImageProvider;
import tw.evvebex.frisbeetalk.views.grids.ICGalleryGridView;

/**
 * Gallery tab: a grid of users with icons, under a web page header ad. A tapped user goes to the
 * GalleryListener.
 */
public class GalleryListFragment extends BaseTabFragment implements LabelProvider, UserImageProvider.UserImageListener {

    public interface GalleryListener {
        void onGalleryItemClick(ICGalleryGridView.GalleryItem item);
    }

    /**
     * May be null; taps are dropped until setListener supplies one.
     */
    protected GalleryListener listener;
    protected UserImageProvider provider;
    protected ICGalleryGridView gridView;
    protected View emptyView;
    /** True until the first resume has loaded the gallery. */
    protected boolean firstResume = true;

    public GalleryListFragment setListener(GalleryListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_gallery_list;
    }

    @Override
    public String getLabel() {
        return "GalleryTagContent";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider must exist before onResume, because later resumes call deliver on it
        // without a null check.
        provider = (UserImageProvider) new UserImageProvider(getActivity()).setListener(this);
        emptyView = rootView.findViewById(R.id.gallery_empty_text_view);
        gridView = (ICGalleryGridView) rootView.findViewById(R.id.gallery_grid_view);
        gridView.setGridHeaderView();
        gridView.setupGridAdpater();
        gridView.setOnGridItemClickListener(new LBBaseGridView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, LBBaseGridView.GridItem item) {
                if (listener != null) {
                    // The cast requires the grid to hold GalleryItem rows; any other GridItem
                    // would throw ClassCastException here.
                    listener.onGalleryItemClick((ICGalleryGridView.GalleryItem) item);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag flips here in onResume itself, so only the very first resume starts a load. For
        // example, resume, pause, resume gives load and then deliver.
        if (firstResume) {
            firstResume = false;
            refresh();
        } else {
            provider.deliver();
        }
    }

    /** Shows the cached gallery again; called when the home screen resumes. */
    public void resumeContent() {
        if (provider != null) {
            provider.deliver();
        }
    }

    /** Called when the home screen pauses; the gallery keeps its rows, nothing runs meanwhile. */
    public void pauseContent() {
    }

    /**
     * The null check covers calls made before onActivityCreated has found the view.
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** Loads the gallery again from the server. */
    public void refresh() {
        if (provider != null) {
            provider.load();
        }
    }

    @Override
    public void onImagesLoaded(ICGetUserImageAPIHelper.ICGetUserImageAPIResult result) {
        // Only the header ad URL is taken from this result; the rows arrive separately through
        // onDataLoaded.
        gridView.setUrl(result.getHeaderAdURL());
    }

    @Override
    public void onDataLoaded(Cursor cursor) {
        gridView.updateCursor(cursor);
        if (emptyView != null) {
            // A null or zero-row cursor shows the empty text. For example, a cursor with 3 rows
            // hides it.
            emptyView.setVisibility(cursor != null && cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Nothing is done when the provider reports its limit, so the grid keeps the rows it has.
     */
    @Override
    public void onLimitReached() {
    }
}
