/*
 * One-to-one chat screen that hands the launch intent's contact extras to the chat room list
 * fragment and relays its callbacks. On first creation, when talkType is still null, it configures
 * the fragment with talk type, contact, talk id and both listeners. A counter kept in preferences
 * under "chatRoomCount" cycles from 1 up to the configured chat total, and a reward video is shown
 * when the room opens at the last step. Memo edits go through UserMemoFragment and
 * ICSetMemoAPIHelper. When talk content loads, the last talk is recorded and turned into an
 * activity result chosen by the launch requestCode.
 */
package tw.evvebex.frisbeetalk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.library.api.BaseApiHelper;
import com.app.library.fragment.dialog.BaseDialogFragment;
import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.ChatListBaseActivity;
import tw.evvebex.frisbeetalk.fragments.ICChatRoomListFragment;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;
import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.fragments.overview.UserMemoFragment;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkContentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetMemoAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.boot.BootPreferences;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.views.lists.ICChatRoomListView;

/**
 * Activity for 雑談（１対１）
 */
public class ICChatRoomActivity extends ChatListBaseActivity implements ICChatRoomListFragment.ChatCountListener, ICChatRoomListFragment.ChatContentListener, UserMemoFragment.MemoListener {

	/**
	 * Position of this room in the reward-video cycle, read from preferences in onPostCreate,
	 * which runs before onResume advances the stored value.
	 */
	protected int chatRoomIndex;

	/**
	 * Memo text kept from onMemoSaved so the API success callback can show exactly what was sent.
	 */
	protected String memo;

	/**
	 * Both are filled as a side effect of readChatRoomParams from the "id" and "requestCode"
	 * extras; finishWithResult reads them, so readChatRoomParams must have run first.
	 */
	protected long commentId;
	protected int requestCode;

	/**
	 * Content, creation time and user id of the last loaded talk, set in onContentLoaded and
	 * compared with the launch extras in finishWithResult.
	 */
	protected String connectedContent;
	protected String connectedCreated;
	protected long connectedUserId;

	@Override
	protected void onPushOpened() {

		chatRoomListFragment.onPushOpened();
	}

	@Override
	protected void onNewIntentReceived() {

		chatRoomListFragment.onNewIntentReceived();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_chat_room);

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// フラグメント
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			chatRoomListFragment = (ICChatRoomListFragment) fm.findFragmentById(R.id.chat_room_fragment);

			// (1) 起動時のみ初期処理の実行
			if (talkType == null) {
				talkType = getTalkType();

				ICChatRoomListFragment.ContactInfo chatRoomParams = readChatRoomParams();

				if (chatRoomListFragment != null) {
					chatRoomListFragment
						.setTalkType(talkType)
						.setContactInfo(chatRoomParams)
						.setTalkId(getTalkId())
						.setCountListener((ICChatRoomListFragment.ChatCountListener) this)
						.setContentListener((ICChatRoomListFragment.ChatContentListener) this)
					;
				}

				// ヘッダータイトル
				headerFragment.setTitleText(chatRoomParams.userName);
			}

			// Runs on every post-create, so the reward-video check happens each time the room is
			// built.
			initChatRoomCount();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Writes the next cycle position for the following room; with a total of 3 the stored
		// value goes 1→2, 2→3 and 3→1.
		advanceChatRoomCount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// When this room was the last step of the cycle, the stored counter is set back to 1, the
		// same value advanceChatRoomCount writes for that step.
		if (chatRoomIndex == getChatRoomTotal()) {
			preferences.putInt("chatRoomCount", 1);
		}

	}

	@Override
	public void onItemClick(View view, LBBaseListView.ListItem itemObj) {
		// View id
		int viewId = view.getId();

		// Only taps on the user icon view are handled; other item views are ignored.
		if (viewId == R.id.chat_room_list_item_user_icon) {
			// ユーザーアイコンタッチ
			onUserIconClick((ICChatRoomListView.ChatRoomItem) itemObj);
		}
	}

	@Override
	public void onClickHeader(View v) {

		int id = v.getId();

		// The memo button opens the memo flow; every other header button goes to the base
		// handling.
		if (id == R.id.header_memo_button) {

			showMemoDialog();

		} else {
			super.onClickHeader(v);
		}
	}

	@Override
	public void onMemoSaved(String memo) {

		// Stored before the request starts so the success callback can push this text into the
		// fragment.
		this.memo = memo;

		ICChatRoomListFragment.ContactInfo chatRoomParams = readChatRoomParams();

		// メモ登録
		new ICSetMemoAPIHelper(this)
			.setTargetUserId(chatRoomParams.userId)
			.setContent(memo)
			.setOnAPICallbacks(createMemoCallbacks())
			.doTask();
	}

	@Override
	public void onCountChanged(boolean updateMemo) {

		// ヘッダー情報を取得
		ICHomeHeaderFragment headerFragment = (ICHomeHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_fragment);

		// 更新するボタンを設定
		ICHomeHeaderFragment.HeaderButton headerButton = (updateMemo) ? ICHomeHeaderFragment.HeaderButton.MEMO : ICHomeHeaderFragment.HeaderButton.NONE;

		// ヘッダーがあればボタンを更新
		if (headerFragment != null) {
			headerFragment.setActiveButton(headerButton);
		}
	}

	@Override
	public void finishWithResult() {

		Intent resultData = new Intent();

		// requestCode 4444 returns OK with connected_comment_id when the launch "id" extra was
		// positive, otherwise CANCELED with empty data.
		if (requestCode == 4444) {
			if (commentId > 0) {
				resultData.putExtra("connected_comment_id", commentId);
				setResult(Activity.RESULT_OK, resultData);

			} else {
				setResult(Activity.RESULT_CANCELED, resultData);
			}
		}

		if (requestCode == 5555) {
			// For requestCode 5555 the result is OK when the last talk's user id or creation time
			// differs from the launch user_id and datetime extras, and CANCELED with the same
			// three extras when both match; in both branches nothing is set unless the talk id is
			// above 0.
			if ( connectedUserId!= launchIntent.getLongExtra("user_id", 0) || !connectedCreated.equals(launchIntent.getStringExtra("datetime"))) {
				if (getTalkId() > 0) {
					resultData.putExtra("connected_content", connectedContent);
					resultData.putExtra("connected_created", connectedCreated);
					resultData.putExtra("connected_talk_id", getTalkId());
					setResult(Activity.RESULT_OK, resultData);

				}
			} else {
				if (getTalkId() > 0) {
					resultData.putExtra("connected_content", connectedContent);
					resultData.putExtra("connected_created", connectedCreated);
					resultData.putExtra("connected_talk_id", getTalkId());
					setResult(Activity.RESULT_CANCELED, resultData);
				}
			}
		}
	}

	@Override
	public void onContentLoaded(ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult result) {

		if (result != null) {

			// This is the index of the last talk, for example 3 talks give 2. An empty list gives
			// -1 and fails the check below.
			int talkNum = result.getTalks().size() - 1;

			if (talkNum >= 0) {
				// Content, time and user id all come from the last talk in the list;
				// finishWithResult is then called, which sets the result from these fields.
				connectedContent = ((ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk) result.getTalks().get(talkNum)).content;
				connectedCreated = ((ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk) result.getTalks().get(talkNum)).created;
				connectedUserId = ((ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk) result.getTalks().get(talkNum)).user_id;
				finishWithResult();
			}

		}

	}


	/**
	 * Callbacks for the memo save: on success the fragment's memo display is set from the stored
	 * memo field without reloading, and on failure a fixed error message is returned.
	 */
	protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createMemoCallbacks() {

		return new ICBaseAPIHelper.IC_APICallbacks(this) {

			@Override
			public void onPreAPIRequest() {
			}

			@Override
			public void onAPISuccess(Object resultObj) {
				ICSetMemoAPIHelper.ICSetMemoAPIResult result = (ICSetMemoAPIHelper.ICSetMemoAPIResult) resultObj;

				// メモ表示を直接更新
				ICChatRoomActivity.this.chatRoomListFragment.setMemo(ICChatRoomActivity.this.memo);
			}

			@Override
			public void onAPISkipped() {
			}

			@Override
			public String createErrorMessage(Object resultObj) {
				return "メモ保存に失敗しました";
			}
		};
	}

	protected void showMemoDialog() {

		// Built before the check so the same fragment can be used by the dialog callback or shown
		// at once.
		final BaseOverviewFragment memoFragment = buildMemoFragment();

		// When consumeFlag returns true an explanatory dialog comes first and the memo cover opens
		// only on the positive button, followed by a keyboard hide; otherwise the cover opens
		// straight away.
		if (BootPreferences.consumeFlag(this, "UserMemoFirstBoot")) {
			new MessageDialog(this)
				.setTextIds(R.string.first_boot_dialog_user_memo_title, R.string.first_boot_dialog_user_memo_message)
				.setCallback(new BaseDialogFragment.OnButtonClickListener() {
					@Override
					public void onButtonClick(BaseDialogFragment.ButtonType type) {
						if (type == BaseDialogFragment.ButtonType.POSITIVE) {
							showCoverFragment(memoFragment);

							hideKeyboardNotAlways(R.id.home_root_layout);
						}
					}
				})
				.showDialog();
		} else {
			showCoverFragment(memoFragment);
		}

	}

	protected BaseOverviewFragment buildMemoFragment() {

		// The memo fragment starts from the text the list fragment currently shows and reports
		// saves back through this activity's MemoListener.
		String memo = chatRoomListFragment.getMemoText();

		ICChatRoomListFragment.ContactInfo chatRoomParams = readChatRoomParams();

		BaseOverviewFragment memoFragment = new UserMemoFragment()
				.setMemo(memo)
				.setChatRoomListener(chatRoomParams)
				.setListener(this)
		;

		return memoFragment;
	}

	/**
	 * Builds the contact from launch extras, with 0 as the default for missing numeric ids, and
	 * also sets commentId and requestCode as a side effect.
	 */
	protected ICChatRoomListFragment.ContactInfo readChatRoomParams() {

		ICChatRoomListFragment.ContactInfo chatRoomParams = new ICChatRoomListFragment.ContactInfo();

		chatRoomParams.userId = launchIntent.getLongExtra("user_id", 0);
		chatRoomParams.userName = launchIntent.getStringExtra("user_name");
		chatRoomParams.content = launchIntent.getStringExtra("content");
		chatRoomParams.sexId = launchIntent.getIntExtra("user_sex_id", 0);
		chatRoomParams.ageId = launchIntent.getIntExtra("user_age_id", 0);
		chatRoomParams.areaId = launchIntent.getIntExtra("user_area_id", 0);
		chatRoomParams.iconThumbnailUrl = launchIntent.getStringExtra("user_icon_thumbnail_url");
		chatRoomParams.created = launchIntent.getStringExtra("datetime");

		commentId = launchIntent.getLongExtra("id", 0);
		requestCode = launchIntent.getIntExtra("requestCode", 0);

		return chatRoomParams;
	}

	protected long getTalkId() {

		// A missing talk_id yields 0, which finishWithResult treats as no talk.
		return launchIntent.getLongExtra("talk_id", 0);
	}

	public void onUserIconClick(ICChatRoomListView.ChatRoomItem item) {

		// ユーザープロフィールActivityを起動
		Intent intent = createUserProfileIntent(getTalkId(), item.userId, item.userName, item.sexId, item.ageId, item.areaId, item.userToken, item.title, item.introduction, item.iconUrl);
		startActivity(intent);
	}

	/**
	 * The stored counter defaults to 1; the reward video plays only when it equals the configured
	 * total, so a total of 0 never matches the default.
	 */
	private void initChatRoomCount() {

		chatRoomIndex = preferences.getInt("chatRoomCount", 1);

		if (chatRoomIndex == getChatRoomTotal()) {
			showRewardVideo();
		}
	}

	protected int getChatRoomTotal() {

		// A new SettingTable is made on every call, and advanceChatRoomCount calls this twice.
		SettingTable setting = new SettingTable(this);

		return setting.getVideoInterstitialChatCount();
	}

	protected void advanceChatRoomCount() {

		// A total of 0 skips the update, which also avoids a modulo by zero.
		if (getChatRoomTotal() != 0) {
			// Maps 1..total onto 2..total and then back to 1; for example, index 5 with a total of
			// 5 gives 5 % 5 + 1 = 1.
			int nextIndex = chatRoomIndex % getChatRoomTotal() + 1;

			preferences.putInt("chatRoomCount", nextIndex);
		}
	}

}
