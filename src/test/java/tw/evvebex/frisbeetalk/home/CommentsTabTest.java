/*
 * Tests the comments tab of Home. Each test first creates other users and their comments straight
 * on the backend, then `me()` creates this device's user and `launchHome` brings the app to Home.
 * The tests find timeline rows through the list's adapter with `row`/`rows` and click their
 * buttons. Results are checked on screen, in the intents of the screens that open, and again on
 * the backend through `api`.
 */
package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICUserProfileActivity;
import tw.evvebex.frisbeetalk.modules.user.TalkQuota;

/** The comments tab: the timeline, its search filter, posting and replying, and a row's actions. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTabTest extends HomeTestBase {

    private static final int LIST = R.id.main_list_view;

    @Test
    public void timelineLoadsRefreshesAndPagesOlderComments() {
        long bob = user("device-b", "Bob");
        // 25 comments are posted, more than the first load shows: "comment 1" only appears after
        // scrolling to the end.
        for (int i = 1; i <= 25; i++) {
            postComment(bob, "comment " + i, 0);
        }
        me();
        launchHome();

        row(LIST, "comment 25");
        // `rows` counts rows the adapter holds, so 0 here means the oldest comment was not loaded
        // yet.
        assertEquals(0, rows(LIST, "comment 1"));

        scrollToEnd((ListView) home.findViewById(LIST));
        row(LIST, "comment 1");

        // This comment is posted after Home has loaded, so it can only appear through the
        // pull-to-refresh.
        postComment(bob, "a fresh one", 0);
        pullToRefresh();
        row(LIST, "a fresh one");
    }

    @Test
    public void searchPickerFiltersTheTimelineBySex() {
        // Bob and Ann differ only in the sex field, so the filter alone decides which comment
        // stays.
        postComment(user("device-b", "Bob", 2, 2, 1), "from a man", 0);
        postComment(user("device-c", "Ann", 3, 2, 1), "from a woman", 0);
        me();
        launchHome();
        row(LIST, "from a man");

        click(R.id.header_search_button);
        // Drum 0 is the sex drum; picking "Woman" and pressing Done reloads the timeline with that
        // filter.
        pickDrum(0, "Woman");
        click(R.id.picker_drum_done_button);

        row(LIST, "from a woman");
        assertEquals(0, rows(LIST, "from a man"));
    }

    @Test
    public void postPanelPostsACommentAndARepliesTabShowsReplies() {
        long bob = user("device-b", "Bob");
        postComment(bob, "Bob asks", 0);
        me();
        launchHome();

        openPostPanel();
        type(R.id.post_comment_edit_text, "hello everyone");
        click(R.id.post_comment_send_button);
        row(LIST, "hello everyone");

        // The reply button opens the same post panel, aimed at Bob's comment, so the reply must
        // reach Bob through `get_reply`.
        click(row(LIST, "Bob asks").findViewById(R.id.comment_list_item_button_reply));
        type(R.id.post_comment_edit_text, "my answer to Bob");
        click(R.id.post_comment_send_button);

        List<?> replies = (List<?>) api(bob, "get_reply").get("replies");
        assertEquals("my answer to Bob", ((Map<?, ?>) replies.get(0)).get("content"));

        // The right child tab lists replies. Tapping a reply's target box shows the comment it
        // answered in Home's cover container.
        click(R.id.child_tab_button_right);
        View reply = row(LIST, "my answer to Bob");
        click(reply.findViewById(R.id.comment_list_item_reply_target_box));
        assertEquals("Bob asks", text(home.findViewById(R.id.home_cover_container), R.id.target_user_content_text_view));
    }

    @Test
    public void postPanelRefusesAShortCommentAndABannedWord() {
        me();
        launchHome();

        openPostPanel();
        type(R.id.post_comment_edit_text, "");
        // An empty text must leave the send button disabled, so no click is tried.
        assertFalse(home.findViewById(R.id.post_comment_send_button).isEnabled());

        type(R.id.post_comment_edit_text, "buy spam here");
        click(R.id.post_comment_send_button);

        // A banned word must be refused on the device with a toast. The backend then still has
        // none of this user's comments.
        assertEquals(home.getString(R.string.profile_edit_result_include_ban_word), toast());
        assertTrue(((List<?>) api(myId, "get_timeline_comments", "kind", "comment").get("comments")).isEmpty());
    }

    @Test
    public void rowOpensTheAuthorsProfile() {
        long bob = user("device-b", "Bob");
        postComment(bob, "Bob says hi", 0);
        me();
        launchHome();

        click(row(LIST, "Bob says hi").findViewById(R.id.comment_list_item_user_icon));

        assertTrue(host.top() instanceof ICUserProfileActivity);
        Intent intent = host.top().getIntent();
        assertEquals(bob, intent.getLongExtra("userId", 0));
        assertEquals("Bob", intent.getStringExtra("userName"));
    }

    @Test
    public void rowStartsATalkAfterTheRewardVideoOnceTheQuotaIsUsed() {
        long bob = user("device-b", "Bob");
        long comment = postComment(bob, "talk to me", 0);
        me();
        // Three talks are registered before launch to use up the free talk quota, so that the chat
        // button asks for the reward video.
        for (int i = 1; i <= 3; i++) {
            TalkQuota.getInstance().registerTalk(i);
        }
        launchHome();

        click(row(LIST, "talk to me").findViewById(R.id.comment_list_item_button_chat));
        answer(dialog(R.string.first_boot_dialog_chat_room_title), true);
        answer(dialog(R.string.dialog_watch_video_for_talk_free_title), true);
        // The chat room opens only after both dialogs, so the test waits for it instead of
        // checking right away.
        host.settleUntil(() -> host.top() instanceof ICChatRoomActivity);

        Intent intent = host.top().getIntent();
        assertEquals(bob, intent.getLongExtra("user_id", 0));
        // The talk carries the comment it started from as `target_comment_id`.
        assertEquals(comment, intent.getLongExtra("target_comment_id", 0));
        assertTrue(TalkQuota.getInstance().isTalkFree());
    }

    @Test
    public void rowReportsTheAuthor() {
        long bob = user("device-b", "Bob");
        postComment(bob, "rude words", 0);
        long me = me();
        launchHome();

        click(row(LIST, "rude words").findViewById(R.id.comment_list_item_button_report));
        answer(dialog(R.string.first_boot_dialog_report_knave_title), true);
        answer(dialog(R.string.dialog_report_confirm_title), true);

        // Passes as soon as the result dialog shows; `dialog` fails the test if it never does.
        dialog(R.string.dialog_report_result_title);
    }

    @Test
    public void rowDeletesOwnComment() {
        me();
        launchHome();
        openPostPanel();
        type(R.id.post_comment_edit_text, "regret this");
        click(R.id.post_comment_send_button);

        click(row(LIST, "regret this").findViewById(R.id.comment_list_item_button_delete));
        answer(dialog(R.string.dialog_delete_comment_confirm_title), true);
        // Deletion finishes after the confirm dialog, so the test waits for the row to leave the
        // list, then checks the backend.
        host.settleUntil(() -> rows(LIST, "regret this") == 0);

        assertEquals(0, rows(LIST, "regret this"));
        assertTrue(((List<?>) api(myId, "get_timeline_comments", "kind", "comment").get("comments")).isEmpty());
    }

    /* -------------------- helpers -------------------- */

    /** The write button; the first time, its notice comes first. */
    private void openPostPanel() {
        click(R.id.comment_list_button_write);
        answer(dialog(R.string.first_boot_dialog_post_comment_title), true);
    }
}
