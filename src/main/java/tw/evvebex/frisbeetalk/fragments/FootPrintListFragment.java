/*
 * Lists footprints in a BaseListFragment fed by a FootprintProvider that reports back to this
 * fragment, and forwards row taps, refreshes and load completion to a FootPrintListener. The first
 * resume loads from the first page; later resumes only re-deliver the rows the provider already
 * holds. After each load the empty notice is updated from the cursor's row count, and a tap on
 * that notice goes to onLoginClick. Each listener call is skipped while no listener is set.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.modules.provider.FootprintProvider;
import tw.evvebex.frisbeetalk.views.lists.ICFootPrintListView;

/**
 * Footprint tab: who visited the user's profile. Row events go to a FootPrintListener.
 */
public class FootPrintListFragment extends BaseListFragment implements LabelProvider {

    public interface FootPrintListener {
        /** The row's delete button (the host deletes the footprint). */
        void onUserIconClick(ICFootPrintListView.FootPrintItem item);

        /** The row's body: start a talk. */
        void onCommentClick(ICFootPrintListView.FootPrintItem item);

        /** The row's icon (the host opens the profile). */
        void onDeleteClick(ICFootPrintListView.FootPrintItem item);

        void onRefreshRequestedFromFootPrint();

        void onFootPrintsLoaded();

        /** The empty notice: go and post a comment. */
        void onLoginClick();
    }

    /**
     * Optional; may be set before or after the fragment is attached, and may be null.
     */
    protected FootPrintListener listener;

    public FootPrintListFragment setListener(FootPrintListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_footprint_list;
    }

    @Override
    public String getLabel() {
        // Fixed label this fragment gives as a LabelProvider.
        return "FootPrintTagContent";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        provider = new FootprintProvider(getActivity()).setListener(this);
        // Looked up inside the list view; a layout without it simply gets no tap handler.
        View emptyView = listView.findViewById(R.id.footprint_list_empty_view);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoginClick();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstResume comes from the base class; only the first resume fetches data, and later
        // ones re-show what the provider holds without a new request.
        if (firstResume) {
            loadInitialData();
        } else {
            provider.deliver();
        }
    }

    /** Loads the footprints from their first page. */
    public void loadInitialData() {
        // Guarded because the provider exists only after onActivityCreated.
        if (provider != null) {
            provider.load();
        }
    }

    public void onTabReselected() {
        scrollToTop();
    }

    /** Switches the rows' delete mode and shows them again. */
    public void resetList() {
        if (provider != null) {
            ((ICFootPrintListView) listView).getFootPrintCursorAdapter().toggleSwipe();
            provider.deliver();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads first and then tells the host, so the host hears of the refresh after the load
        // has begun.
        loadInitialData();
        if (listener != null) {
            listener.onRefreshRequestedFromFootPrint();
        }
    }

    @Override
    protected void showLoading() {
        ((FootprintProvider) provider).requestMore();
    }

    @Override
    public void onDataLoadEnd(Cursor cursor) {
        super.onDataLoadEnd(cursor);
        ((ICFootPrintListView) listView).setFootPrintListEmptyViewStatus(cursor != null && cursor.getCount() > 0);
        if (listener != null) {
            listener.onFootPrintsLoaded();
        }
    }

    @Override
    public void onChildClick(View view, LBBaseListView.Item item) {
        // Without a listener, taps are ignored and the cast below is never reached.
        if (listener == null) {
            return;
        }
        ICFootPrintListView.FootPrintItem footPrintItem = (ICFootPrintListView.FootPrintItem) item;
        switch (view.getId()) {
            case R.id.footprint_list_item_user_icon:
                listener.onDeleteClick(footPrintItem);
                break;
            case R.id.footprint_list_item_button_delete:
                listener.onUserIconClick(footPrintItem);
                break;
            // Any other view id, such as the row body, goes to onCommentClick.
            default:
                listener.onCommentClick(footPrintItem);
                break;
        }
    }
}
