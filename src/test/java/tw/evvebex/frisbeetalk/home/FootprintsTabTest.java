package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICUserProfileActivity;

/**
 * The footprints tab: visitors; open a visitor's profile, start a talk, delete a footprint; with no
 * visitors, a notice that opens the write panel on the comments tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FootprintsTabTest extends HomeTestBase {

    private static final int LIST = R.id.main_list_view;

    @Test
    public void visitorOpensProfileStartsTalkAndIsDeleted() {
        long bob = user("device-b", "Bob");
        // `me()` runs as an argument, so this device's user exists before Bob leaves the footprint
        // on it.
        api(bob, "set_footprint", "target_user_id", me());
        launchHome();
        tab(R.id.tab_button_footprint);

        click(row(LIST, "Bob").findViewById(R.id.footprint_list_item_user_icon));
        assertTrue(host.top() instanceof ICUserProfileActivity);
        assertEquals(bob, host.top().getIntent().getLongExtra("userId", 0));
        leave();

        // A tap on the row's content, not its icon, starts the talk; the chat room opens later,
        // hence the wait.
        click(row(LIST, "Bob").findViewById(R.id.list_item_content));
        host.settleUntil(() -> host.top() instanceof ICChatRoomActivity);
        assertEquals(bob, host.top().getIntent().getLongExtra("user_id", 0));
        leave();

        // The trash button comes first, and only then is the row's delete button clicked.
        click(R.id.header_trash_button);
        click(row(LIST, "Bob").findViewById(R.id.footprint_list_item_button_delete));
        host.settleUntil(() -> rows(LIST, "Bob") == 0);
        assertEquals(0, rows(LIST, "Bob"));
        assertTrue(((List<?>) api(myId, "get_footprint").get("footprints")).isEmpty());
    }

    /** On a phone's screen, where the comment list is taller than 300 px. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void noVisitorsNoticeOpensTheWritePanel() {
        me();
        launchHome();
        tab(R.id.tab_button_footprint);

        // With no visitors, tapping the empty-list notice must bring up the post panel's edit
        // field on Home.
        click(R.id.footprint_list_empty_view);
        assertNotNull(home.findViewById(R.id.post_comment_edit_text));
    }
}
