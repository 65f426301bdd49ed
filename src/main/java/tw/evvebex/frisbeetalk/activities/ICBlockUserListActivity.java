package tw.evvebex.frisbeetalk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.library.fragment.dialog.BaseDialogFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.BaseHeaderActivity;
import tw.evvebex.frisbeetalk.activities.base.BaseTalkActivity;
import tw.evvebex.frisbeetalk.fragments.ICBlockUserListFragment;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBlockAPIHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.views.lists.ICBlockUserListView;

/**
 * Activity for フレンドブロック
 */
public class ICBlockUserListActivity extends BaseHeaderActivity implements ICBlockUserListFragment.BlockUserListener {

	/**
	 * Assigned in onPostCreate from the layout's fragment. Header clicks and block results call
	 * into it, so it must be set before either can happen.
	 */
	protected ICBlockUserListFragment blockUserListFragment = null;

	@Override
	protected void onPushOpened() {

	}

	@Override
	protected void onNewIntentReceived() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_block_list);

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// フラグメント
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			blockUserListFragment = (ICBlockUserListFragment) fm.findFragmentById(R.id.block_list_fragment);
			// Registers this activity to receive icon clicks and unblock requests from the list.
			blockUserListFragment.setListener(this);

			// ヘッダーメニューのアクティブ化
			if (headerFragment != null) {
				headerFragment.setActiveButton(ICHomeHeaderFragment.HeaderButton.TRASH);
				headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.BLOCK_LIST);
			}
		}
	}

	@Override
	public void onClickHeader(View v) {

		int id = v.getId();

		// The trash button refreshes the list here; every other header button keeps the base
		// behaviour.
		if (id == R.id.header_trash_button) {

			blockUserListFragment.refreshBlockList();

		} else {
			super.onClickHeader(v);
		}
	}

	@Override
	public void onUserIconClick(ICBlockUserListView.BlockUserItem item) {

		ProfileStore profile = ProfileStore.getInstance();

		// ユーザープロフィールActivityを起動
		Intent intent = new Intent(this, ICUserProfileActivity.class);
		// The "" + concatenation always yields a String extra, so a null field arrives as the text
		// "null".
		intent.putExtra("userId", item.targetUserId);
		intent.putExtra("userName", item.userName);
		intent.putExtra("userSex", profile.getSexLabel(item.sexId));
		intent.putExtra("userAge", profile.getAgeLabel(item.ageId));
		intent.putExtra("userArea", profile.getAreaLabel(item.areaId));
		intent.putExtra("userToken", item.userToken);
		intent.putExtra("title", "" + item.title);
		intent.putExtra("selfIntroduction", "" + item.introduction);
		intent.putExtra("iconThumbnailURL", "" + item.iconUrl);
		intent.putExtra("userSexId", item.sexId);
		intent.putExtra("callerPage", BaseTalkActivity.ListType._BLOCK_LIST);
		startActivity(intent);
	}

	@Override
	public void confirmUnblock(final ICBlockUserListView.BlockUserItem item) {

		// 確認ダイアログ
		new MessageDialog(this).setTexts(getString(R.string.dialog_delete_block_confirm_title), String.format(getString(R.string.dialog_delete_block_confirm_message), item.userName)).setCallback(new BaseDialogFragment.OnButtonClickListener() {
			@Override
			public void onButtonClick(BaseDialogFragment.ButtonType type) {
				// Only the positive button unblocks; any other button leaves the block in place.
				if (type == BaseDialogFragment.ButtonType.POSITIVE) {
					setUserBlocked(item.targetUserId, false);
				}
			}
		}).showDialog();
	}

	/**
	 * The result is not inspected. Any block result reloads the list and marks push, reset and
	 * talk as pending.
	 */
	@Override
	protected void onBlockResult(ICSetBlockAPIHelper.ICSetBlockAPIResult result) {

		// ブロックリストを更新
		blockUserListFragment.showBlockList();

		// 更新フラグを設定
		PendingFlags.getInstance().markPush().markReset().markTalk();
	}
}
