/*
 * Robolectric tests of a user's profile screen, the block list and the deleted-talk list. Other
 * users are made and act through the backend API with user and call, while the app is driven by
 * clicks. Results are checked both on screen and in the backend's replies. bellaWithAComment
 * prepares the shared case of one commenter seen on Home's timeline.
 */
package tw.evvebex.frisbeetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICBlockUserListActivity;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICDeleteTalkListActivity;
import tw.evvebex.frisbeetalk.activities.ICUserProfileActivity;

/** A user's profile, and the block list and deleted talks the profile menu opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends ScreenTestBase {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key, String... request) throws Exception {
        // call takes keys and values in turn. This returns the list stored under key in its reply.
        return (List<Map<String, Object>>) call(request).get(key);
    }

    /** Bella, with a profile and a comment on the timeline, seen on Home's comment tab. */
    private String bellaWithAComment() throws Exception {
        String bella = user("device-bella", "Bella");
        // Besides the texts, the profile sets ids. Area id 1 appears on the profile as "Taipei".
        call("mode", "set_profile", "user_id", bella, "name", "Bella", "title", "Disc golfer",
                "self_introduction", "I throw frisbees", "sex_id", "3", "age_id", "2", "area_id", "1");
        call("mode", "set_comment", "user_id", bella, "content", "Anyone for frisbee?");
        launch();
        // Bella's comment is the only row on Home's comment tab.
        host.settleUntil(() -> rows() == 1);
        return bella;
    }

    @Test
    public void aCommentersIconOpensTheProfileWhichLeavesAFootprintAndStartsATalk() throws Exception {
        String bella = bellaWithAComment();

        click(inRow(0, R.id.comment_list_item_user_icon));
        assertTrue(top() instanceof ICUserProfileActivity);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("Bella") && texts.contains("I throw frisbees") && texts.contains("Taipei"));
        // Both values go through String.valueOf and Long.valueOf, so the check holds whatever
        // number type the reply's parser used for visit_user_id.
        assertEquals(Long.valueOf(me), Long.valueOf(String.valueOf(
                list("footprints", "mode", "get_footprint", "user_id", bella).get(0).get("visit_user_id"))));

        click(R.id.profile_user_icon);
        assertNotNull(top().findViewById(R.id.expanded_icon_image_view));
        click(R.id.overview_close_button);
        assertNull(top().findViewById(R.id.expanded_icon_image_view));

        click(R.id.profile_start_chat_image_button);
        assertTrue(top() instanceof ICChatRoomActivity);
        assertTrue(texts().contains("Bella"));
    }

    @Test
    public void theProfileBlocksOrReportsAfterTheMenu() throws Exception {
        String bella = bellaWithAComment();
        click(inRow(0, R.id.comment_list_item_user_icon));

        click(R.id.header_block_button);
        click(R.id.block_menu_block);
        assertTrue(dialogTexts().contains(top().getString(R.string.dialog_set_block_success_title)));
        assertEquals(Long.valueOf(bella), blockedByMe());
        ok();
        // The block is undone through the API, so the report-and-block choice starts from an
        // unblocked state. Otherwise blockedByMe would still find the first block.
        call("mode", "set_block", "user_id", me, "target_user_id", bella, "block_flg", "0");

        click(R.id.header_block_button);
        click(R.id.block_menu_report_and_block);
        assertTrue(dialogTexts().contains(top().getString(R.string.dialog_report_result_title)));
        assertEquals(Long.valueOf(bella), blockedByMe());
        ok();
        click(R.id.header_back_button);
        // Back on Home, the blocked user's comment is dropped, leaving no rows.
        host.settleUntil(() -> rows() == 0);
        assertEquals(0, rows());
    }

    /** The id of the first user in my block list. */
    private Long blockedByMe() throws Exception {
        // Each block entry keeps the blocked user under user_info, and its id is the one compared.
        return Long.valueOf(String.valueOf(((Map<?, ?>)
                list("blocks", "mode", "get_block", "user_id", me).get(0).get("user_info")).get("id")));
    }

    @Test
    public void theBlockListOpensProfilesAndUnblocksAfterConfirming() throws Exception {
        launch();
        String bella = user("device-bella", "Bella");
        // The block is made through the API before the list is opened, so the list loads it from
        // the server.
        call("mode", "set_block", "user_id", me, "target_user_id", bella, "block_flg", "1");

        click(R.id.tab_button_profile);
        click(R.id.profile_menu_block_list);
        assertTrue(top() instanceof ICBlockUserListActivity);
        host.settleUntil(() -> rows() == 1);
        assertTrue(row(0).contains("Bella"));

        click(inRow(0, R.id.block_user_list_item_user_icon));
        assertTrue(top() instanceof ICUserProfileActivity);
        assertTrue(texts().contains("Bella"));
        click(R.id.header_back_button);

        // The trash button reveals a delete button on each row. ok() confirms the unblock dialog.
        click(R.id.header_trash_button);
        click(inRow(0, R.id.list_item_delete_button));
        ok();
        host.settleUntil(() -> rows() == 0);
        assertEquals(0, rows());
        assertTrue(list("blocks", "mode", "get_block", "user_id", me).isEmpty());
    }

    @Test
    public void deletedTalksLoadMoreOnScrollAndAreRestored() throws Exception {
        launch();
        for (int i = 1; i <= 21; i++) {
            String friend = user("device-" + i, "Friend " + i);
            Map<?, ?> sent = call("mode", "set_talk_content", "user_id", friend, "target_user_id", me, "content", "hi " + i);
            call("mode", "delete_talk", "user_id", me, "talk_id", String.valueOf(((Map<?, ?>) sent.get("resultInfo")).get("talk_id")));
        }

        click(R.id.tab_button_profile);
        click(R.id.profile_menu_delete_talk_list);
        assertTrue(top() instanceof ICDeleteTalkListActivity);
        // The first page holds 20 rows.
        host.settleUntil(() -> rows() == 20);
        ListView list = top().findViewById(R.id.main_list_view);
        list.setSelection(19);
        host.settle();
        // After selecting the last row, the idle scroll state is passed to the list's scroll
        // listener by hand. That makes the listener load the next page, giving 21 rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settleUntil(() -> rows() == 21);
        assertEquals(21, rows());

        // The talk from Friend 21, deleted last, comes first.
        assertTrue(row(0).contains("Friend 21"));
        click(inRow(0, R.id.list_item_restore_button));
        host.settleUntil(() -> rows() == 20);
        // Restoring removes the row and puts "hi 21" back at the top of my talk list on the
        // backend.
        assertEquals("hi 21", list("talk_users", "mode", "get_talk_list", "user_id", me).get(0).get("content"));

        // After the restore, row 0 is Friend 20's talk.
        click(inRow(0, R.id.delete_talk_list_item_user_icon));
        assertTrue(top() instanceof ICUserProfileActivity);
        assertTrue(texts().contains("Friend 20"));
    }
}
