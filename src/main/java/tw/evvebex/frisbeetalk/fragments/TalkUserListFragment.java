/*
 * Shows the talk user list through a TalkUserProvider and reports clicks and load completion to a
 * TalkUserListListener. Loads start on the first resume, on a later resume when a pending talk
 * update exists, on pull refresh, on reload-to-top, and on the parent's refresh, stop and update
 * calls. forceReload decides whether a finished load is reported: onTalkUsersLoaded fires only
 * while a listener is set and the flag is false, after which the flag becomes true. onRefresh and
 * updateUser clear the flag again.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.fragments.label.LabelProvider;
import tw.evvebex.frisbeetalk.modules.provider.TalkUserProvider;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.views.lists.ICTalkUserListView;

/**
 * 会話一覧
 */
public class TalkUserListFragment extends BaseListFragment implements LabelProvider {
    protected TalkUserListListener listener;
    /**
     * True until the first onResume, which loads once and clears it; the parent sets it again
     * before showing this list.
     */
    protected boolean firstResume = true;
    protected boolean forceReload = false;
    protected boolean loadedOnce = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createProvider(getActivity());
        setChildFragment(R.id.rectangle_ad_container_layout, new RectangleAdFragment());
        // getArguments must be non-null here; the parent supplies the bundle holding loginStatus.
        final boolean loginStatus = getArguments().getBoolean("loginStatus");
        setLoginStatus(loginStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload only when no load is running and PendingFlags reports a pending
        // talk update. Because of the short-circuit, the pending flag is not consumed during a
        // load and waits for a later resume. forceReload is set so that the end of this load does
        // not notify the listener.
        if (firstResume) {
            firstResume = false;
            provider.load();
        } else if (!loading && PendingFlags.getInstance().consumeTalk()) {
            provider.load();
            forceReload = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_talk_user_one_to_one_list;
    }

    @Override
    public void onRefresh() {
        // Clearing forceReload lets this pull-refresh load report onTalkUsersLoaded.
        forceReload = false;
        provider.load();
    }

    public TalkUserListFragment setListener(final TalkUserListListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onDataLoadEnd(final Cursor cursor) {
        super.onDataLoadEnd(cursor);
        if (listener != null) {
            // Example: the first load starts with forceReload false, so it notifies and then sets
            // the flag true; a later reload-to-top load does not notify.
            if (!forceReload) {
                listener.onTalkUsersLoaded();
            }
            forceReload = true;
        }
        // The empty-view state is set from whether the cursor has any rows.
        if (cursor != null && listView != null) {
            ((ICTalkUserListView) listView).setTalkUserListEmptyViewStatus(cursor.getCount() > 0);
        }
    }

    @Override
    public void onDataLoadStart() {
        super.onDataLoadStart();
    }

    @Override
    public void onKeyScroll(boolean isUpKey) {
        // do nothing
    }

    @Override
    public void onReloadToTop() {
        // Loads more from the provider with the refresh spinner shown; forceReload keeps the
        // loaded notification from firing.
        forceReload = true;
        listView.setRefreshing(true);
        ((TalkUserProvider) provider).loadMore();
    }

    @Override
    public void onLoadCancel() {
    }

    @Override
    public void onFirstItemVisible() {
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    protected void initHeaderView() {
    }

    @Override
    protected void initFooterView() {
    }

    @Override
    public String getLabel() {
        return "TalkListTagContent";
    }

    public TalkUserListFragment createProvider(final Context context) {
        if (provider == null) {
            provider = new TalkUserProvider(context).setListener(this);
        }
        return this;
    }

    @Override
    public void onItemViewClick(View view, LBBaseListView.ListItem item) {
        if (listener != null) {
            // Each clickable view carries its TalkUserItem as its tag. The name view and the
            // comment view both count as a body click.
            final ICTalkUserListView.TalkUserItem talkUserItem = (ICTalkUserListView.TalkUserItem) view.getTag();
            switch (view.getId()) {
                case R.id.talk_user_list_item_user_icon:
                    listener.onUserIconClick(talkUserItem);
                    break;
                case R.id.talk_user_list_item_user_name:
                case R.id.talk_user_list_item_comment:
                    listener.onItemBodyClick(talkUserItem);
                    break;
                case R.id.list_item_delete_button:
                    listener.onDeleteButtonClick(talkUserItem);
                    break;
                default:
            }
        }
    }

    /**
     * The list view must be an ICTalkUserListView; swipe state is toggled on its adapter before
     * the reload.
     */
    public void refreshAdapter() {
        ((ICTalkUserListView) listView).getTalkUserCursorAdapter().toggleSwipe();
        provider.load();
    }

    public void reloadList() {
        if (provider != null) {
            provider.load();
        }
    }

    public void updateUser(final long userId, final String name, final String thumbnailUrl, final boolean isChecked) {
        // State is reset and forceReload cleared before the checks below, so even an ignored
        // update lets the next load notify the listener.
        resetState();
        forceReload = false;
        // A zero id, a null name or a null thumbnail URL leaves the provider unchanged.
        if (userId == 0 || name == null || thumbnailUrl == null) {
            return;
        }
        if (provider != null) {
            ((TalkUserProvider) provider).updateUser(userId, name, thumbnailUrl, isChecked);
            ((TalkUserProvider) provider).saveUpdatedUser();
        }
    }

    public interface TalkUserListListener {
        void onUserIconClick(ICTalkUserListView.TalkUserItem item);
        void onItemBodyClick(ICTalkUserListView.TalkUserItem item);
        void onDeleteButtonClick(ICTalkUserListView.TalkUserItem item);
        void onTalkUsersLoaded();
    }
}
