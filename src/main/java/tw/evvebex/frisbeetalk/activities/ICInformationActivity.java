/*
 * Notice list screen that sets the header title and registers itself as item-click listener on the
 * layout's main list view. Tapping an item's content view opens an InformationFragment cover for
 * that notice.
 */
package tw.evvebex.frisbeetalk.activities;

import android.os.Bundle;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseHeaderActivity;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.overview.InformationFragment;
import tw.evvebex.frisbeetalk.views.lists.ICInformationListView;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

/**
 * Activity for お知らせリスト
 */
public class ICInformationActivity extends BaseHeaderActivity implements LBBaseListView.OnListItemClickListener {

	@Override
	protected void onPushOpened() {

	}

	@Override
	protected void onNewIntentReceived() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_information);

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// ヘッダーメニューのアクティブ化
		headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.INFORMATION);

		// リストのアイテムタッチリスナー設定
		ICBaseListView listView = (ICBaseListView) findViewById(R.id.main_list_view);
		listView.setOnListItemClickListener(this);
	}

	@Override
	public void onItemClick(View view, LBBaseListView.ListItem itemObj) {
		// View id
		int viewId = view.getId();

		if (viewId == R.id.information_list_item_content) {
			// The notice is read from the tapped view's tag rather than from itemObj, so the list
			// view must have tagged the content view with its InformationItem.
			openInformationDetail((ICInformationListView.InformationItem) view.getTag());
		}
	}

	protected void openInformationDetail(ICInformationListView.InformationItem item) {

		// The cover fragment gets this activity as its listener.
		showCoverFragment(new InformationFragment()
				.setInformation(item)
				.setListener(this)
		);
	}
}
