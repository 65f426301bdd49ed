/*
 * Drives the chat room through the UI of a launched app, while the partner's side is set up with
 * direct backend mode calls such as set_talk_content, set_comment, set_footprint and set_resign.
 * Each test creates a second user, has them act, opens the chat from one of Home's lists or from
 * the ID search, and then checks what the screen shows. Several tests also read back what the
 * backend stored, using get_talk_content or get_talk_list. The last test counts chat-room visits
 * and checks from the log that the reward video shows on the tenth visit only.
 */
package tw.evvebex.frisbeetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;

/** The chat room: opened from Home, loading, paging, sending, the memo and the result for Home. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomScreenTest extends ScreenTestBase {

    /** Opens the talk with the first row of Home's talk tab. */
    private void openTalkFromTalkTab() {
        click(R.id.tab_button_talk);
        // Waits for the talk list to load before clicking its first row.
        host.settleUntil(() -> rows() > 0);
        click(inRow(0, R.id.talk_user_list_item_comment));
        assertTrue(top() instanceof ICChatRoomActivity);
    }

    private void send(String text) {
        ((EditText) top().findViewById(R.id.chat_room_edit_text)).setText(text);
        click(R.id.chat_room_send_button);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> talks(String userId, String targetId) throws Exception {
        // Reads the stored talk between the two users straight from the backend, not from the
        // app's cache.
        return (List<Map<String, Object>>) call("mode", "get_talk_content", "user_id", userId, "target_user_id", targetId).get("talks");
    }

    @Test
    public void twoUsersTalkAndHomeShowsTheLastMessage() throws Exception {
        launch();
        // user() returns the new user's id, which the backend calls take as user_id; me is the
        // app's own user.
        String bella = user("device-bella", "Bella");
        call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "Hi from Bella");

        openTalkFromTalkTab();
        host.settleUntil(() -> texts().contains("Hi from Bella"));
        assertTrue(texts().contains("Bella"));

        send("Hello Bella");
        host.settleUntil(() -> texts().contains("Hello Bella"));
        // Index 1 because Bella's greeting was stored first and the app's reply second.
        assertEquals("Hello Bella", talks(bella, me).get(1).get("content"));

        click(R.id.header_back_button);
        assertTrue(top() instanceof ICHomeActivity);
        // Back on Home, the first talk row now shows the message just sent.
        assertTrue(row(0).contains("Hello Bella"));
    }

    @Test
    public void olderMessagesLoadWhenScrolledToTheTop() throws Exception {
        launch();
        String bella = user("device-bella", "Bella");
        // 25 messages, so the room first shows a page of 20 and leaves 5 older ones.
        for (int i = 1; i <= 25; i++) {
            call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "message " + i);
        }
        openTalkFromTalkTab();
        host.settleUntil(() -> rows() == 20);
        assertEquals(20, rows());

        ListView list = top().findViewById(R.id.main_list_view);
        // Selecting row 0 and then reporting an idle scroll state is what makes the room load the
        // older page.
        list.setSelection(0);
        host.settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settleUntil(() -> rows() == 25);
        assertEquals(25, rows());
        // The oldest message may be scrolled off screen, so either the visible texts or the first
        // row may hold it.
        assertTrue(texts().contains("message 1") || row(0).contains("message 1"));
    }

    @Test
    public void anEmptyMessageCannotBeSentAndABanWordIsRefused() throws Exception {
        launch();
        String bella = user("device-bella", "Bella");
        call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "Hi from Bella");
        openTalkFromTalkTab();

        // The send button stays disabled while the input is empty.
        assertFalse(top().findViewById(R.id.chat_room_send_button).isEnabled());
        send("buy spam here");
        // The refusal dialog appears, the typed text stays in the input, and the backend still
        // holds only Bella's one message.
        assertTrue(dialog().isShowing());
        assertTrue(dialogTexts().contains(top().getString(R.string.profile_edit_result_include_ban_word)));
        assertEquals("buy spam here", ((EditText) top().findViewById(R.id.chat_room_edit_text)).getText().toString());
        assertEquals(1, talks(bella, me).size());
    }


    @Test
    public void aCommentOpensAContactTalkWhoseFirstMessageCarriesTheComment() throws Exception {
        String bella = user("device-bella", "Bella");
        // The comment is posted before launch, so Home's comment list shows it on first load.
        call("mode", "set_comment", "user_id", bella, "content", "Anyone for frisbee?");
        launch();
        host.settleUntil(() -> rows() == 1);

        click(inRow(0, R.id.comment_list_item_comment));
        ok(); // the first chat's notice
        assertTrue(top() instanceof ICChatRoomActivity);
        assertTrue(texts().contains("Anyone for frisbee?"));

        send("Count me in");
        // The first message sent in this chat asks whether to enable push messages.
        assertTrue(dialogTexts().contains(top().getString(R.string.dialog_confirm_enable_push_message)));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> talkUsers = (List<Map<String, Object>>) call("mode", "get_talk_list", "user_id", bella).get("talk_users");
        assertEquals("Count me in", talkUsers.get(0).get("content"));
        // On Bella's talk list the new talk carries the reply as its content and is marked with
        // is_reply.
        assertEquals(Boolean.TRUE, talkUsers.get(0).get("is_reply"));
    }

    @Test
    public void aPartnerWhoResignedDisablesTheInput() throws Exception {
        launch();
        String bella = user("device-bella", "Bella");
        call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "Bye");
        click(R.id.tab_button_talk);
        host.settleUntil(() -> rows() > 0);
        // Bella resigns after the list has loaded, so her row is still there and the room has to
        // detect the resignation when it opens.
        call("mode", "set_resign", "user_id", bella);

        click(inRow(0, R.id.talk_user_list_item_comment));
        assertTrue(dialogTexts().contains(top().getString(R.string.dialog_notice_resigned_user)));
        assertFalse(top().findViewById(R.id.chat_room_edit_text).isEnabled());
    }

    @Test
    public void theMemoCoverSavesAMemoAboutThePartner() throws Exception {
        launch();
        String bella = user("device-bella", "Bella");
        call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "Hi");
        call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "Still there?");
        openTalkFromTalkTab();
        // Waits until the memo button is visible before using it.
        host.settleUntil(() -> top().findViewById(R.id.header_memo_button).getVisibility() == android.view.View.VISIBLE);

        click(R.id.header_memo_button);
        ok(); // the first memo's notice
        ((EditText) top().findViewById(R.id.user_memo_edit_text)).setText("plays ultimate");
        click(R.id.user_memo_save_button);
        // The memo is kept for me about Bella, so it is read back with me as user_id and Bella as
        // the target.
        assertEquals("plays ultimate", ((Map<?, ?>) call("mode", "get_talk_content", "user_id", me, "target_user_id", bella).get("memo")).get("memo"));

        click(R.id.header_memo_button);
        // Reopening the memo cover fills in the saved text.
        assertEquals("plays ultimate", ((EditText) top().findViewById(R.id.user_memo_edit_text)).getText().toString());
    }

    @Test
    public void aFootprintOrASearchByIdOpensTheChat() throws Exception {
        String bella = user("device-bella", "Bella");
        launch();
        // The footprint is left after launch and found by opening the footprint tab.
        call("mode", "set_footprint", "user_id", bella, "target_user_id", me);

        click(R.id.tab_button_footprint);
        host.settleUntil(() -> rows() == 1);
        click(inRow(0, R.id.list_item_content));
        assertTrue(top() instanceof ICChatRoomActivity);
        assertTrue(texts().contains("Bella"));
        click(R.id.header_back_button);

        // Logging Bella's device in again returns her user_token_id, the value the ID search
        // takes.
        String token = (String) ((Map<?, ?>) call("mode", "set_login", "device_id", "device-bella").get("user")).get("user_token_id");
        click(R.id.tab_button_profile);
        click(R.id.profile_menu_search_id);
        ((EditText) top().findViewById(R.id.search_id_edit_text)).setText(token);
        click(R.id.search_id_search_button);
        assertTrue(top() instanceof ICChatRoomActivity);
        send("Found you");
        // No message was sent in the footprint chat, so the searched chat's message is the first
        // stored entry.
        assertEquals("Found you", talks(bella, me).get(0).get("content"));
    }

    @Test
    public void aNewcomerSeesTheRewardVideoOnEveryTenthChatRoomVisit() throws Exception {
        launch();
        String bella = user("device-bella", "Bella");
        call("mode", "set_talk_content", "user_id", bella, "target_user_id", me, "content", "Hi from Bella");
        click(R.id.tab_button_talk);
        host.settleUntil(() -> rows() > 0);

        // Eleven visits, so both the tenth (ad shown) and the eleventh (no ad) are checked.
        for (int visit = 1; visit <= 11; visit++) {
            // The log is cleared on each visit so only this visit's ad line can match.
            ShadowLog.clear();
            click(inRow(0, R.id.talk_user_list_item_comment));
            assertTrue(top() instanceof ICChatRoomActivity);
            // An ad show is detected by the onAdShow message logged under the ad's tag.
            boolean shown = ShadowLog.getLogsForTag("Mobvista").stream().anyMatch(log -> "onAdShow".equals(log.msg));
            assertEquals("visit " + visit, visit == 10, shown);
            click(R.id.header_back_button);
        }
    }
}
