/*
 * Lists blocked users from a BlockUserProvider and forwards taps on an item's delete button or
 * user icon to a BlockUserListener. The list loads on every resume and on pull-to-refresh, with
 * the empty layout switched to a progress state first. refreshBlockList instead toggles swipe on
 * the adapter and calls deliver on the provider without a new load. The loading and binding hooks
 * are left empty.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.modules.provider.BlockUserProvider;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;
import tw.evvebex.frisbeetalk.views.layouts.ICEmptyListLayout;
import tw.evvebex.frisbeetalk.views.lists.ICBlockUserListView;

public class ICBlockUserListFragment extends BaseListFragment implements BaseProvider.ProviderListener {

    protected BlockUserListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider is created here, which the lifecycle runs before onResume, so showBlockList
        // always finds a provider.
        listView.setOnChildClickListener(this);
        provider = new BlockUserProvider(getActivity()).setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showBlockList();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_block_list;
    }

    @Override
    public void onRefresh() {
        showBlockList();
    }

    @Override
    public void onChildClick(View view, LBBaseListView.Item item) {
        // Taps are ignored without a listener, and views with other ids do nothing. The cast
        // expects every item in this list to be a BlockUserItem.
        if (listener != null) {
            ICBlockUserListView.BlockUserItem blockUserItem = (ICBlockUserListView.BlockUserItem) item;
            switch (view.getId()) {
                case R.id.list_item_delete_button:
                    listener.onDeleteClick(blockUserItem);
                    break;
                case R.id.block_user_list_item_user_icon:
                    listener.onUserIconClick(blockUserItem);
                    break;
            }
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ICBlockUserListFragment setListener(BlockUserListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void resetContent() {
        super.resetContent();
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    protected void onBindViews() {

    }

    @Override
    protected void onUnbindViews() {

    }

    /**
     * The cast needs the list view from fragment_block_list to be an ICBlockUserListView. Unlike
     * showBlockList, this calls deliver rather than load and leaves the empty layout as it is.
     */
    public void refreshBlockList() {
        ((ICBlockUserListView) listView).getBlockUserCursorAdapter().toggleSwipe();
        provider.deliver();
    }

    public void showBlockList() {
        // The progress state is set only for an ICEmptyListLayout; a null or other empty layout
        // fails instanceof and is skipped.
        if (emptyLayout instanceof ICEmptyListLayout) {
            ((ICEmptyListLayout) emptyLayout).setStatusAsProgress();
        }
        provider.load();
    }

    public interface BlockUserListener {
        void onUserIconClick(ICBlockUserListView.BlockUserItem item);

        void onDeleteClick(ICBlockUserListView.BlockUserItem item);
    }

}
