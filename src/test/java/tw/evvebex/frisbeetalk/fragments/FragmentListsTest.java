package tw.evvebex.frisbeetalk.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.lists.ICCommentListView.CommentItem;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView.ItemData;
import tw.evvebex.frisbeetalk.activities.base.ChatListBaseActivity;
import tw.evvebex.frisbeetalk.modules.ModulesTestApplication;
import tw.evvebex.frisbeetalk.modules.apis.ICDeleteTalkAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTimeLineCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICPutImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBlockAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetFootPrintAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetTalkContentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;

/** Each list screen loads its rows from the backend stand-in and shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModulesTestApplication.class)
public class FragmentListsTest extends FragmentTestBase {

    /** The rows the list's adapter holds, without headers and footers. */
    private int rows() {
        ListView list = (ListView) activity.findViewById(R.id.main_list_view);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void waitForRows(int expected) throws InterruptedException {
        idleUntil(() -> rows() == expected);
    }

    /** Posts a comment (a reply when targetId is set) and returns the newest comment's id. */
    private long comment(String text, long targetId) throws InterruptedException {
        run(new ICSetCommentAPIHelper(activity).setComment(text).setTargetCommentId(targetId));
        Object timeline = fetch(new ICGetTimeLineCommentAPIHelper(activity, "comment"));
        return ((ICGetTimeLineCommentAPIHelper.ICGetTimeLineCommentAPIResult) timeline).comments.get(0).id;
    }

    private long talkTo(ICUserInfo user) throws InterruptedException {
        Object sent = fetch(new ICSetTalkContentAPIHelper(activity).setContent("hello").setTargetUserId(user.id));
        return ((ICSetTalkContentAPIHelper.ICSetTalkContentAPIResult) sent).getTalkId();
    }

    @Test
    public void commentListShowsTheTimeline() throws Exception {
        login("device-a");
        comment("first", 0);
        comment("second", 0);

        show(new CommentListFragment());

        waitForRows(2);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.main_list_view)).getAdapter();
        TextView text = (TextView) adapter.getView(0, null, null).findViewById(R.id.comment_list_item_comment);
        assertEquals("second", text.getText().toString());
    }

    @Test
    public void commentTabForwardsTheReplyTargetAndDeleteTaps() throws Exception {
        login("device-a");
        ProfileStore.getInstance().setUserName("A").setSex(1).setAge(1).setArea(1).applyDraft();
        long question = comment("question", 0);
        login("device-b");
        comment("an answer", question);
        login("device-a");
        final List<String> calls = new ArrayList<>();
        show(new CommentHomeTabFragment().setListener(new CommentHomeTabFragment.CommentHomeListener() {
            @Override public void onRefreshRequested() { }
            @Override public void onUserIconClick(CommentItem item) { calls.add("icon"); }
            @Override public void onReportClick(ItemData itemData) { calls.add("report"); }
            @Override public void onCommentClick(CommentItem item) { calls.add("comment"); }
            @Override public void onReplyClick(ItemData itemData) { calls.add("reply"); }
            @Override public void onReplyTargetClick(CommentItem item) { calls.add("reply target " + item.content); }
            @Override public void onDeleteClick(CommentItem item) { calls.add("delete " + item.content); }
            @Override public void onWriteClick() { calls.add("write"); }
            @Override public void onScrollUp() { }
        }));
        waitForRows(2);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.main_list_view)).getAdapter();

        adapter.getView(0, null, null).findViewById(R.id.comment_list_item_reply_target_box).performClick();
        adapter.getView(1, null, null).findViewById(R.id.comment_list_item_button_delete).performClick();

        assertEquals(List.of("reply target an answer", "delete question"), calls);
    }

    @Test
    public void commentReplyListShowsOnlyReplies() throws Exception {
        login("device-a");
        long question = comment("question", 0);
        login("device-b");
        comment("an answer", question);
        comment("plain", 0);

        show(new CommentReplyListFragment());

        waitForRows(1);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.main_list_view)).getAdapter();
        TextView text = (TextView) adapter.getView(0, null, null).findViewById(R.id.comment_list_item_comment);
        assertEquals("an answer", text.getText().toString());
    }

    @Test
    public void blockListShowsTheBlockedUser() throws Exception {
        ICUserInfo b = login("device-b");
        login("device-a");
        run(new ICSetBlockAPIHelper(activity).setTargetUserId(b.id).setBlockFlag(true));

        show(new ICBlockUserListFragment());

        waitForRows(1);
    }

    @Test
    public void deletedTalkListShowsTheDeletedTalk() throws Exception {
        ICUserInfo b = login("device-b");
        login("device-a");
        long talkId = talkTo(b);
        run(new ICDeleteTalkAPIHelper(activity).setTalkId(talkId));

        show(new ICDeleteTalkListFragment());

        waitForRows(1);
    }

    @Test
    public void chatRoomLoadsTheTalkOnItsFirstResume() throws Exception {
        ICUserInfo b = login("device-b");
        login("device-a");
        long talkId = talkTo(b);
        ICChatRoomListFragment.ContactInfo contact = new ICChatRoomListFragment.ContactInfo();
        contact.userId = b.id;

        show(new ICChatRoomListFragment().setTalkType(ChatListBaseActivity.TalkType.CHAT)
                .setContactInfo(contact).setTalkId(talkId));

        waitForRows(1);
    }

    @Test
    public void talkUserListShowsTheTalks() throws Exception {
        ICUserInfo b = login("device-b");
        login("device-a");
        talkTo(b);
        TalkUserListFragment fragment = new TalkUserListFragment();
        fragment.setArguments(new Bundle());

        show(fragment);

        waitForRows(1);
    }

    @Test
    public void replyListShowsRepliesToMyComments() throws Exception {
        login("device-a");
        long mine = comment("mine", 0);
        login("device-b");
        comment("a reply", mine);
        login("device-a");
        ReplyListFragment fragment = new ReplyListFragment();
        fragment.setArguments(new Bundle());

        show(fragment);

        waitForRows(1);
    }

    @Test
    public void footprintListShowsTheVisitor() throws Exception {
        ICUserInfo a = login("device-a");
        login("device-b");
        run(new ICSetFootPrintAPIHelper(activity).setTargetUserId(a.id));
        login("device-a");

        show(new FootPrintListFragment());

        waitForRows(1);
    }

    @Test
    public void informationListShowsTheNotices() throws Exception {
        login("device-a");

        show(new ICInformationListFragment());

        idleUntil(() -> rows() > 0);
    }

    @Test
    public void galleryShowsUsersWithIcons() throws Exception {
        login("device-b");
        run(new ICPutImageAPIHelper(activity).setImageData(new byte[]{1, 2, 3}));
        login("device-a");

        show(new GalleryListFragment());

        idleUntil(() -> {
            AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gallery_grid_view);
            int count = 0;
            for (int i = 0; i < grid.getCount(); i++) {
                count += grid.getAdapter().getItem(i) != null ? 1 : 0;
            }
            return count == 1;
        });
    }
}
