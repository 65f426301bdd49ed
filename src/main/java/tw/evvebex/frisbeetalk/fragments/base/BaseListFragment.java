/*
 * Wires a list that is fed by a provider. onActivityCreated finds the list, the empty-state
 * container and the optional SwipeRefreshLayout, and registers for item clicks and scrolling. It
 * then runs the header, footer and bind hooks in that order. Data returns through onDataLoaded,
 * onCursorLoaded and onDataLoadEnd; the last clears loading, binds the cursor and chooses
 * onDataEmpty or onDataLoaded. The loading flag is set by a pull-to-refresh and cleared by load
 * end, limit or pause, and while it is set, scrolling to the end asks for nothing. Teardown runs
 * onUnbindViews and then onRelease.
 */
package tw.evvebex.frisbeetalk.fragments.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.app.library.fragment.BaseFragment;
import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;
import tw.evvebex.frisbeetalk.views.layouts.ICEmptyListLayout;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

/**
 * List screen fed by a provider. The layout holds the list (main_list_view) in a pull-to-refresh
 * layout (main_list_refresh_layout) inside an empty-state layout (main_list_container). Each
 * cursor the provider delivers is bound to the list; gestures and scrolling call the hooks, whose
 * defaults do nothing.
 */
public abstract class BaseListFragment extends BaseFragment implements BaseProvider.ProviderListener,
        LBBaseListView.OnListItemClickListener, LBBaseListView.OnChildClickListener, AbsListView.OnScrollListener {

    /**
     * Left null here for subclasses to create; every provider call in this class checks for null
     * first.
     */
    protected BaseProvider provider = null;
    /**
     * Null if the layout lacks main_list_view; the methods below check before using it.
     */
    protected ICBaseListView listView = null;
    /** The empty-state layout, under both names the subclasses use. */
    protected View listContainer = null;
    protected View emptyLayout = null;
    /**
     * Optional; without it, pull-to-refresh is not wired at all.
     */
    protected SwipeRefreshLayout refreshLayout = null;
    protected MessageHelper messageHelper = new MessageHelper();

    /**
     * While true, onScrollStateChanged returns early, so one scroll cannot start a second request
     * while a load is pending.
     */
    protected boolean loading = false;
    /** True until the first resume has run. */
    protected boolean firstResume = true;
    /**
     * Only stored here; subclasses read it.
     */
    protected boolean loginStatus = false;

    /** Shows a message in a dialog. */
    public class MessageHelper {
        public void showMessage(int resId) {
            // The title is null, so the dialog carries only the resource text.
            new MessageDialog(getActivity()).setTexts(null, getString(resId)).showDialog();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ICBaseListView) rootView.findViewById(R.id.main_list_view);
        // If this view is not an ICEmptyListLayout, onDataLoadEnd skips all empty-state handling.
        listContainer = emptyLayout = rootView.findViewById(R.id.main_list_container);
        if (emptyLayout instanceof ICEmptyListLayout) {
            ((ICEmptyListLayout) emptyLayout).setUpViews();
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.main_list_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Loading is set first, so onDataLoadStart and the subclass refresh already
                    // run with paging blocked.
                    setLoading(true);
                    onDataLoadStart();
                    // The qualified call reaches the fragment's onRefresh hook rather than this
                    // anonymous listener's own method.
                    BaseListFragment.this.onRefresh();
                }
            });
        }
        if (listView != null) {
            listView.setOnListItemClickListener(this);
            listView.setOnScrollListener(this);
        }
        initHeaderView();
        initFooterView();
        // onBindViews runs last, after the list, its listeners, the header and the footer exist.
        onBindViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause rather than on resume, so subclasses see true on every resume before
        // the first pause.
        firstResume = false;
    }

    @Override
    public void onDestroyView() {
        // These hooks run while the view still exists, before super tears it down.
        onUnbindViews();
        onRelease();
        super.onDestroyView();
    }

    /*
     * Provider
     */
    @Override
    public void onDataLoaded(Cursor cursor) {
        onCursorLoaded(cursor);
    }

    public void onCursorLoaded(Cursor cursor) {
        onDataLoadEnd(cursor);
    }

    /**
     * Binds the cursor to the list, updates the empty state, then calls onDataEmpty or
     * onDataLoaded.
     */
    public void onDataLoadEnd(Cursor cursor) {
        // Loading ends first, so the hooks called below see loading as false and paging can
        // resume.
        setLoading(false);
        // A null cursor is not bound, so the list keeps its old rows, yet it still counts as empty
        // below.
        if (listView != null && cursor != null) {
            listView.bindCursor(cursor);
        }
        boolean empty = cursor == null || cursor.getCount() == 0;
        // setStatusAsEmpty runs on every load, and the text view alone shows whether rows exist.
        // For example, 5 rows hide it and 0 rows show it.
        if (emptyLayout instanceof ICEmptyListLayout) {
            ((ICEmptyListLayout) emptyLayout).setStatusAsEmpty();
            View emptyText = emptyLayout.findViewById(R.id.main_list_empty_text_view);
            if (emptyText != null) {
                emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        }
        if (empty) {
            onDataEmpty();
        } else {
            onDataLoaded();
        }
    }

    @Override
    public void onLimitReached() {
        // The provider has nothing more to give; only the loading state is cleared and the list is
        // left as is.
        setLoading(false);
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
        // Turning loading on changes no views. Turning it off stops the pull spinner and the
        // list's indicator, then calls hideLoading.
        if (!loading) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (listView != null) {
                listView.setLoading(false);
            }
            hideLoading();
        }
        // The hook fires for both directions, after any view resets.
        onLoadingStateChanged(loading);
    }

    /*
     * List events
     */
    @Override
    public void onItemClick(View view, LBBaseListView.ListItem item) {
        // Item taps reach both hooks, the child handler first.
        onChildClick(view, item);
        onItemViewClick(view, item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll the user made and finished asks for more rows.
        if (scrollState != SCROLL_STATE_IDLE || loading || view.getCount() == 0) {
            return;
        }
        // With 20 rows and last visible position 19 (19 >= 19), the end hooks run. Otherwise, if
        // position 0 is first visible, the top hooks run. A list that fits entirely on screen
        // meets the end case first.
        if (view.getLastVisiblePosition() >= view.getCount() - 1) {
            onLastItemVisible();
            showLoading();
            onReloadToTop();
        } else if (view.getFirstVisiblePosition() == 0) {
            onFirstItemVisible();
            onPrepare();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /*
     * Called by the hosts
     */
    /** Shows the rows held in the cache again. */
    public void reload() {
        refreshListView();
    }

    /** Stops waiting for a load. */
    public void pause() {
        // Acts only while loading; a pause when idle does nothing and does not call onLoadCancel.
        if (loading) {
            setLoading(false);
            onLoadCancel();
        }
    }

    public void setListVisible(boolean visible) {
        if (visible) {
            onListShown();
        } else {
            onListHidden();
        }
    }

    public void hideList() {
        onListHidden();
    }

    public void resetState() {
        resetContent();
    }

    public void refreshState() {
        refreshListView();
    }

    public void scrollToTop() {
        if (listView != null) {
            // Jumps to the first row without animating.
            listView.setSelection(0);
        }
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    protected void setChildFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the swap happen even after state is saved, at the cost that
        // it may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /*
     * Hooks
     */
    /** Pull to refresh. */
    public void onRefresh() { }

    /**
     * Redelivers what the provider holds without a new request; nothing happens without a
     * provider.
     */
    protected void refreshListView() {
        if (provider != null) {
            provider.deliver();
        }
    }

    protected void resetContent() { }

    protected void onLoadingStateChanged(boolean loading) { }

    public void onListShown() { }

    public void onListHidden() { }

    public void onDataEmpty() { }

    public void onDataLoaded() { }

    protected void onErrorShown() { }

    protected void onNetworkError() { }

    @Override
    public void onChildClick(View view, LBBaseListView.Item item) { }

    public void onItemViewClick(View view, LBBaseListView.ListItem item) { }

    /** The list was scrolled to its end; asks for the next rows. */
    protected void showLoading() { }

    protected void hideLoading() { }

    /** The list was scrolled to its top; asks for earlier rows. */
    protected void onPrepare() { }

    protected void onRelease() { }

    protected void onBindViews() { }

    protected void onUnbindViews() { }

    public void onDataLoadStart() { }

    public void onKeyScroll(boolean isUpKey) { }

    public void onReloadToTop() { }

    public void onLoadCancel() { }

    public void onFirstItemVisible() { }

    public void onLastItemVisible() { }

    protected void initHeaderView() { }

    protected void initFooterView() { }
}
