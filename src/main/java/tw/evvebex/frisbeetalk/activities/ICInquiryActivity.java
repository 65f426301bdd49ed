/*
 * Inquiry screen that reuses the chat room list fragment with the INQUIRY talk type and sets the
 * header title. It sets no contact, talk id or listeners on the fragment, and item clicks do
 * nothing.
 */
package tw.evvebex.frisbeetalk.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.library.views.lists.LBBaseListView;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.base.ChatListBaseActivity;
import tw.evvebex.frisbeetalk.fragments.ICChatRoomListFragment;
import tw.evvebex.frisbeetalk.fragments.ICHomeHeaderFragment;

/**
 * Activity for お問い合わせ
 */
public class ICInquiryActivity extends ChatListBaseActivity {

	@Override
	protected void onPushOpened() {

	}

	@Override
	protected void onNewIntentReceived() {

	}

	@Override
	protected void initViews() {

		setContentView(R.layout.activity_inquiry);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			chatRoomListFragment = (ICChatRoomListFragment) fm.findFragmentById(R.id.chat_room_fragment);

			if (chatRoomListFragment != null) {
				// Only the talk type is set here, unlike the one-to-one chat room, which also
				// passes contact info and a talk id.
				chatRoomListFragment.setTalkType(ChatListBaseActivity.TalkType.INQUIRY);
			}

			// ヘッダーメニューのアクティブ化
			headerFragment.setTitle(ICHomeHeaderFragment.HeaderTitle.INQUIRY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Left empty, so list item taps on this screen are ignored.
	 */
	@Override
	public void onItemClick(View view, LBBaseListView.ListItem itemObj) {

	}
}
