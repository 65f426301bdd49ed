/*
 * Lists deleted talks through the fragment found in the layout, which reports icon and restore
 * taps through DeleteTalkListener. An icon tap opens ICUserProfileActivity with the user's details
 * as extras. A restore tap calls the inherited restoreTalk, and the restore result reloads the
 * list. The header's trash button refreshes the list through the fragment.
 */
package tw.evvebex.frisbeetalk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseHeaderActivity;
import tw.evvebex.frisbeetalk.activities.base.BaseTalkActivity;
import tw.evvebex.frisbeetalk.fragments.ICDeleteTalkListFragment;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.modules.apis.ICSetDeleteTalkRestoreAPIHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.lists.ICDeleteTalkListView;

/**
 * Activity for 削除チャットリスト
 */
public class ICDeleteTalkListActivity extends BaseHeaderActivity implements ICDeleteTalkListFragment.DeleteTalkListener {

	protected ICDeleteTalkListFragment deleteTalkListFragment = null;

	@Override
	protected void onPushOpened() {

	}

	@Override
	protected void onNewIntentReceived() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_delete_talk_list);

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// フラグメント
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			deleteTalkListFragment = (ICDeleteTalkListFragment) fm.findFragmentById(R.id.delete_talk_list_fragment);
			// Registers this activity for item taps, then sets the header's trash button and
			// deleted-talk title when a header is present.
			deleteTalkListFragment.setListener(this);

			// ヘッダーメニューのアクティブ化
			if (headerFragment != null) {
				headerFragment.setActiveButton(ICHomeHeaderFragment.HeaderButton.TRASH);
				headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.DELETE_TALK_LIST);

			}
		}
	}

	@Override
	public void onClickHeader(View v) {

		int id = v.getId();

		if (id == R.id.header_trash_button) {

			// The trash button asks the fragment to refresh; other header buttons go to the base
			// handling.
			deleteTalkListFragment.refreshDeleteTalkList();

		} else {

			super.onClickHeader(v);
		}
	}

	@Override
	public void onUserIconClick(ICDeleteTalkListView.DeleteTalkItem item) {

		ProfileStore profile = ProfileStore.getInstance();

		// ユーザープロフィールActivityを起動
		Intent intent = new Intent(this, ICUserProfileActivity.class);
		intent.putExtra("userId", item.userId);
		intent.putExtra("userName", item.userName);
		// Sex, age and area are sent as labels from ProfileStore, and the raw sex id is sent as
		// userSexId.
		intent.putExtra("userSex", profile.getSexLabel(item.sexId));
		intent.putExtra("userAge", profile.getAgeLabel(item.ageId));
		intent.putExtra("userArea", profile.getAreaLabel(item.areaId));
		intent.putExtra("userToken", item.userToken);
		intent.putExtra("title", "" + item.title);
		// Empty-string concatenation makes these extras Strings, turning a null field into "null".
		intent.putExtra("selfIntroduction", "" + item.selfIntroduction);
		intent.putExtra("iconThumbnailURL", "" + item.iconThumbnailUrl);
		intent.putExtra("userSexId", item.sexId);
		intent.putExtra("callerPage", BaseTalkActivity.ListType._DELETE_TALK_LIST);
		startActivity(intent);
	}

	@Override
	public void onRestoreClick(ICDeleteTalkListView.DeleteTalkItem item) {

		// Restores by the item's user id and talk id through the inherited restoreTalk.
		restoreTalk(item.userId, item.talkId);
	}

	@Override
	protected void onRestoreResult(ICSetDeleteTalkRestoreAPIHelper.ICSetDeleteTalkRestoreAPIResult result) {

		// The restore API result only triggers loadDeleteTalkList; the result itself is not read.
		deleteTalkListFragment.loadDeleteTalkList();
	}
}
