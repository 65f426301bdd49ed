/*
 * Tests the talks tab by creating talks and comments on the server for a second user, Bob, then
 * launching home and checking list rows, badges and the screens a row opens. Rows of the one list
 * view are looked up with row(LIST, text) and counted with rows; after a change each test looks a
 * row up again rather than keep an old View. Deletions are checked against the server's
 * deleted-talk and reply lists.
 */
package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICUserProfileActivity;

/** The talks tab: talks with unread badges, opening and deleting a talk, and the replies child tab. */
@RunWith(RobolectricTestRunner.class)
public class TalksTabTest extends HomeTestBase {

    private static final int LIST = R.id.main_list_view;

    @Test
    public void talkListShowsUnreadOpensTheTalkAndTakesItsResult() {
        long bob = user("device-b", "Bob");
        // The talk id comes from the resultInfo of Bob's set_talk_content call, aimed at the user
        // id me() returns.
        long talkId = ((Number) ((Map<?, ?>) api(bob, "set_talk_content", "content", "hi there", "target_user_id", me())
                .get("resultInfo")).get("talk_id")).longValue();
        launchHome();
        // The new-talk badge is waited for before the tab switch.
        host.settleUntil(() -> home.findViewById(R.id.talk_new_badge_image_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.talk_new_badge_image_view).getVisibility());

        tab(R.id.tab_button_talk);
        View row = row(LIST, "hi there");
        // One unread message gives a badge text of "1".
        assertEquals("1", text(row, R.id.talk_list_item_badge_text));
        click(row.findViewById(R.id.talk_user_list_item_comment));

        assertTrue(host.top() instanceof ICChatRoomActivity);
        Intent intent = host.top().getIntent();
        assertEquals(talkId, intent.getLongExtra("talk_id", 0));
        assertEquals(bob, intent.getLongExtra("user_id", 0));
        // The chat room is started with request code 5555 in its intent extras, checked along with
        // the talk and user ids.
        assertEquals(5555, intent.getIntExtra("requestCode", 0));
        // Read and left, the talk of one message is marked read on its row.
        leave();
        // The row is looked up again after leave, and its badge layout must now be GONE.
        assertEquals(View.GONE, row(LIST, "hi there").findViewById(R.id.talk_list_item_badge_layout).getVisibility());
        click(row(LIST, "hi there").findViewById(R.id.talk_user_list_item_comment));

        // The chat room hands back the talk's last message as it closes.
        host.top().setResult(Activity.RESULT_OK, new Intent().putExtra("connected_talk_id", talkId)
                .putExtra("connected_content", "see you").putExtra("connected_created", "2099-01-01 00:00:00"));
        leave();
        // No assert follows: finding a row with the returned content is the check.
        row(LIST, "see you");
    }

    @Test
    public void trashDeletesATalk() {
        long bob = user("device-b", "Bob");
        api(bob, "set_talk_content", "content", "hi there", "target_user_id", me());
        launchHome();
        tab(R.id.tab_button_talk);
        row(LIST, "hi there");

        // The header trash button shows each row's delete button.
        click(R.id.header_trash_button);
        click(row(LIST, "hi there").findViewById(R.id.list_item_delete_button));

        host.settleUntil(() -> rows(LIST, "hi there") == 0);
        assertEquals(0, rows(LIST, "hi there"));
        // The server must then list exactly one deleted talk for this user.
        assertEquals(1, ((List<?>) api(myId, "get_deleted_talks").get("deleted_talks")).size());
    }

    @Test
    public void repliesTabMarksRepliesCheckedAndActsOnThem() {
        long bob = user("device-b", "Bob");
        // postComment's last argument is the comment replied to: 0 for a new question, the
        // question's id for Bob's answer.
        long question = postComment(me(), "my question", 0);
        postComment(bob, "Bob answers", question);
        launchHome();
        tab(R.id.tab_button_talk);
        click(R.id.child_tab_button_right);

        View row = row(LIST, "Bob answers");
        // Showing the replies tab marks them checked on the server, so not_checked_count must fall
        // to 0.
        host.settleUntil(() -> ((Number) api(myId, "get_reply").get("not_checked_count")).intValue() == 0);
        assertEquals(0, ((Number) api(myId, "get_reply").get("not_checked_count")).intValue());

        click(row.findViewById(R.id.reply_list_item_user_icon));
        assertTrue(host.top() instanceof ICUserProfileActivity);
        assertEquals(bob, host.top().getIntent().getLongExtra("userId", 0));
        leave();

        // The reply's target box opens an overview on the home cover showing the original
        // question, closed before the delete.
        click(row(LIST, "Bob answers").findViewById(R.id.reply_list_item_reply_target_box));
        assertEquals("my question", text(home.findViewById(R.id.home_cover_container), R.id.target_user_content_text_view));
        click(R.id.overview_close_button);

        click(R.id.header_trash_button);
        click(row(LIST, "Bob answers").findViewById(R.id.reply_list_item_button_delete));
        host.settleUntil(() -> rows(LIST, "Bob answers") == 0);
        assertTrue(((List<?>) api(myId, "get_reply").get("replies")).isEmpty());
    }
}
