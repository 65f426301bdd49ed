/*
 * Lists deleted talks from a DeletedTalkProvider and forwards taps on an item's restore button or
 * user icon to a DeleteTalkListener. The first resume loads the list, later resumes only redeliver
 * the provider's data, and pull-to-refresh loads again. showLoading marks the list busy and asks
 * the provider for more. refreshDeleteTalkList toggles swipe on the adapter, then redelivers.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.modules.provider.DeletedTalkProvider;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;
import tw.evvebex.frisbeetalk.views.lists.ICDeleteTalkListView;

public class ICDeleteTalkListFragment extends BaseListFragment implements BaseProvider.ProviderListener {

    protected DeleteTalkListener listener;
    /**
     * Cleared on the first onResume, so the full load in onResume happens once per fragment
     * instance.
     */
    protected boolean firstLoad = true;

    public ICDeleteTalkListFragment setListener(DeleteTalkListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnChildClickListener(this);
        // Created here, before any onResume, so the resume path always has a provider.
        provider = new DeletedTalkProvider(getActivity()).setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadDeleteTalkList();
        } else {
            provider.deliver();
        }
    }

    @Override
    public void onChildClick(View view, LBBaseListView.Item item) {
        // Taps are ignored without a listener, and the cast expects every item to be a
        // DeleteTalkItem.
        if (listener != null) {
            int viewId = view.getId();
            ICDeleteTalkListView.DeleteTalkItem deleteTalkItem = (ICDeleteTalkListView.DeleteTalkItem) item;
            switch (viewId) {
                case R.id.list_item_restore_button:
                    listener.onRestoreClick(deleteTalkItem);
                    break;
                case R.id.delete_talk_list_item_user_icon:
                    listener.onUserIconClick(deleteTalkItem);
                    break;
            }
        }
    }

    @Override
    protected void onLoadingStateChanged(boolean loading) {

    }

    @Override
    protected void showLoading() {
        // The busy flag is set before the request, and hideLoading leaves it unchanged.
        listView.setLoading(true);
        ((DeletedTalkProvider) provider).requestMore();
    }

    @Override
    protected void hideLoading() {

    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onBindViews() {

    }

    @Override
    protected void onUnbindViews() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always loads again, unlike a later resume, which only redelivers.
        loadDeleteTalkList();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_delete_talk_list;
    }

    public void loadDeleteTalkList() {
        provider.load();
    }

    @Override
    protected void resetContent() {
        super.resetContent();
    }

    public void refreshDeleteTalkList() {
        ((ICDeleteTalkListView) listView).getDeleteTalkCursorAdapter().toggleSwipe();
        provider.deliver();
    }

    public interface DeleteTalkListener {
        void onUserIconClick(ICDeleteTalkListView.DeleteTalkItem item);

        void onRestoreClick(ICDeleteTalkListView.DeleteTalkItem item);
    }
}
