package tw.evvebex.frisbeetalk.fragments;

import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseListFragment;
import tw.evvebex.frisbeetalk.modules.provider.InformationProvider;

/**
 * Read-only information list. Refresh gestures, item taps and loading callbacks are ignored.
 */
public class ICInformationListFragment extends BaseListFragment
{
	/*
	 * Override
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_information;
	}

	/*
	 * Event
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/*
		 * Prepare
		 */
		this.provider = new InformationProvider(getActivity()).setListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared before loading on every resume, so entries from an earlier visit are dropped
		// rather than appended to.
		provider.clear();
		provider.load();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onItemClick(View view, LBBaseListView.ListItem itemData) {

	}

	@Override
	protected void refreshListView() {
		super.refreshListView();
	}

	@Override
	public void onLoadingStateChanged(boolean loading) {

	}

	@Override
	public void onListShown() {

	}

	@Override
	public void onListHidden() {

	}

	@Override
	public void onDataEmpty() {

	}

	@Override
	public void onDataLoaded() {

	}

	@Override
	protected void onErrorShown() {
		
	}

	@Override
	protected void onNetworkError() {
		
	}
}
