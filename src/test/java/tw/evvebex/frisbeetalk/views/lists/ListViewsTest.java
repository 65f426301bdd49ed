/*
 * Robolectric tests of the app's cached list views and the gallery grid. Each test parses
 * API-shaped JSON with Jackson into a result class, saves its entries into the matching cache
 * table, and binds the table's queryAll cursor to a new view. It lays the view out at a fixed size
 * so every row becomes a child, reads one text view per row, and taps a child view. Both click
 * listeners write the shared tappedView and tapped fields, and tap reads them back. Each test
 * checks the row order and the item fields that the screens use.
 */
package tw.evvebex.frisbeetalk.views.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.library.common.VolleyManager;
import com.app.library.views.LBListItemAdWebView;
import com.app.library.views.grids.LBBaseGridView;
import com.app.library.views.lists.LBBaseListView;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.apis.ICGetBlockUserAPIHelper.ICGetBlockUserAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetDeletedTalkAPIHelper.ICGetDeletedTalkAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetFootPrintAPIHelper.ICGetFootPrintAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetInformationAPIHelper.ICGetInformationAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserReplyAPIHelper.ICGetTalkUserReplyAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTimeLineCommentAPIHelper.ICGetTimeLineCommentAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetUserImageAPIHelper.ICGetUserImageAPIResult;
import tw.evvebex.frisbeetalk.modules.database.BlockUsersTable;
import tw.evvebex.frisbeetalk.modules.database.GalleryItemsTable;
import tw.evvebex.frisbeetalk.modules.database.DeletedTalksTable;
import tw.evvebex.frisbeetalk.modules.database.FootprintsTable;
import tw.evvebex.frisbeetalk.modules.database.InformationTable;
import tw.evvebex.frisbeetalk.modules.database.ReplyTable;
import tw.evvebex.frisbeetalk.modules.database.TalkContentTable;
import tw.evvebex.frisbeetalk.modules.database.TalkUserTable;
import tw.evvebex.frisbeetalk.modules.database.TimelineCommentTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.views.grids.ICGalleryGridView;
import tw.evvebex.frisbeetalk.views.lists.bases.ICBaseListView;

/**
 * Each list view (and the gallery grid) bound to its cache table's query shows the rows in that
 * order, and a tap on a row's child hands that row's item (with the user fields the screens read)
 * to the listener the screens set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListViewsTest {

    /**
     * One Jackson mapper parses every JSON fixture into the API result classes.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    private Activity activity;
    /**
     * The last view and item seen by either listener, written in the listener and read in tap.
     */
    private View tappedView;
    private LBBaseListView.Item tapped;

    /**
     * The app is attached to VolleyManager, PreferenceHelper and ProfileStore before any table or
     * view is made. A fresh activity then hosts the views of each test.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        VolleyManager.getInstance().init(app);
        PreferenceHelper.attach(app);
        ProfileStore.getInstance().attach(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The token, title and introduction are built from the id, so assertUser can tell which user
     * reached an item. For example, user(11, "Aki") gives token "tok11", title "title11" and intro
     * "intro11". Sex, age and area are fixed at 2, 3 and 4.
     */
    private static String user(long id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"user_token_id\":\"tok" + id
                + "\",\"sex_id\":2,\"age_id\":3,\"area_id\":4,\"title\":\"title" + id
                + "\",\"self_introduction\":\"intro" + id + "\"}";
    }

    private <T> T parse(String json, Class<T> type) throws Exception {
        return mapper.readValue(json, type);
    }

    /**
     * The 4000-pixel height is far more than these few rows need, so all of them are laid out as
     * children. texts and tap then index children directly by row position.
     */
    private void show(ListView list) {
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * A row without the view gives null, such as an ad row without a comment text. This keeps the
     * list aligned with the row positions.
     */
    private List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            texts.add(view == null ? null : view.getText().toString());
        }
        return texts;
    }

    /** Taps the child view of a row and returns the item the listener got. */
    private LBBaseListView.Item tap(ListView list, int row, int id) {
        // tapped is cleared first, so an item from an earlier tap cannot pass. assertSame proves
        // that the listener got the very view that was clicked.
        tapped = null;
        View child = list.getChildAt(row).findViewById(id);
        assertTrue(child.performClick());
        assertSame(child, tappedView);
        return tapped;
    }

    /**
     * For lists that report clicks on a row's child views.
     */
    private final LBBaseListView.OnChildClickListener childListener = new LBBaseListView.OnChildClickListener() {
        @Override
        public void onChildClick(View view, LBBaseListView.Item item) {
            tappedView = view;
            tapped = item;
        }
    };

    /**
     * For lists that report list-item clicks. Either listener fills the same fields, so tap works
     * for both kinds of list.
     */
    private final LBBaseListView.OnListItemClickListener itemListener = new LBBaseListView.OnListItemClickListener() {
        @Override
        public void onItemClick(View view, LBBaseListView.ListItem item) {
            tappedView = view;
            tapped = item;
        }
    };

    /**
     * Checks the user fields the screens read from an item against the values that user(id, name)
     * built into the fixture.
     */
    private static void assertUser(ICBaseListView.ItemData item, long id, String name) {
        assertEquals(name, item.userName);
        assertEquals("tok" + id, item.userToken);
        assertEquals(Arrays.asList(2, 3, 4), Arrays.asList(item.sexId, item.ageId, item.areaId));
        assertEquals("title" + id, item.title);
        assertEquals("intro" + id, item.introduction);
    }

    @Test
    public void blockedUsers() throws Exception {
        BlockUsersTable table = new BlockUsersTable(activity);
        table.save(parse("{\"blocks\":["
                + "{\"id\":1,\"user_id\":1,\"block_flg\":1,\"created\":\"2026-01-01 10:00:00\",\"user_info\":" + user(11, "Aki") + "},"
                + "{\"id\":2,\"user_id\":1,\"block_flg\":1,\"created\":\"2026-01-02 10:00:00\",\"user_info\":" + user(12, "Ben") + "}]}",
                ICGetBlockUserAPIResult.class).blocks);
        ICBlockUserListView list = new ICBlockUserListView(activity);
        list.setOnChildClickListener(childListener);
        list.bindCursor(table.queryAll());
        show(list);

        // Ben's later entry is shown above Aki's, reversing the saved order.
        assertEquals(Arrays.asList("Ben", "Aki"), texts(list, R.id.block_user_list_item_user_name));
        ICBlockUserListView.BlockUserItem item = (ICBlockUserListView.BlockUserItem) tap(list, 1, R.id.list_item_delete_button);
        // targetUserId comes from user_info's id, 11, not from the entry's own id or user_id,
        // which are both 1 here.
        assertEquals(11, item.targetUserId);
        assertEquals("Aki", item.userName);
    }

    @Test
    public void chatRoom() throws Exception {
        TalkContentTable table = new TalkContentTable(activity);
        table.save(parse("{\"talks\":["
                + "{\"id\":2,\"talk_id\":5,\"user_id\":1,\"is_mine\":true,\"content\":\"hi\",\"created\":\"2026-01-01 10:01:00\",\"user_info\":" + user(1, "Me") + "},"
                + "{\"id\":1,\"talk_id\":5,\"user_id\":11,\"is_mine\":false,\"content\":\"hello\",\"created\":\"2026-01-01 10:00:00\",\"user_info\":" + user(11, "Aki") + "}]}",
                ICGetTalkContentAPIResult.class).talks);
        ICChatRoomListView list = new ICChatRoomListView(activity);
        list.setOnListListener(itemListener);
        list.bindCursor(table.queryAll());
        show(list);

        // The chat shows the older "hello" above "hi", the reverse of the server's order.
        assertEquals(Arrays.asList("hello", "hi"), texts(list, R.id.chat_room_list_item_comment_balloon));
        // Row 0 is Aki's message, so the icon tap hands over user 11.
        ICChatRoomListView.ChatRoomItem item = (ICChatRoomListView.ChatRoomItem) tap(list, 0, R.id.chat_room_list_item_user_icon);
        assertEquals(11, item.userId);
        assertUser(item, 11, "Aki");
    }

    @Test
    public void timelineCommentsWithAnAdRow() throws Exception {
        TimelineCommentTable table = new TimelineCommentTable(activity);
        // The server sends the newest first; an ad row has no buttons and no user.
        table.save(new ArrayList<Object>(parse("{\"comments\":["
                + "{\"id\":2,\"user_id\":12,\"content\":\"second\",\"created\":\"2026-01-01 11:00:00\",\"user_info\":" + user(12, "Ben") + "},"
                + "{\"id\":9,\"is_ad\":true,\"ad_url\":\"about:blank\",\"order\":1},"
                + "{\"id\":1,\"user_id\":11,\"content\":\"first\",\"created\":\"2026-01-01 10:00:00\",\"user_info\":" + user(11, "Aki") + "}]}",
                ICGetTimeLineCommentAPIResult.class).comments));
        ICCommentListView list = new ICCommentListView(activity);
        list.setOnListListener(itemListener);
        list.bindCursor(table.queryAll());
        show(list);

        // The ad row sits between the two comments and has no comment text, so it gives null.
        assertEquals(Arrays.asList("second", null, "first"), texts(list, R.id.comment_list_item_comment));
        assertNotNull(list.getChildAt(1).findViewById(R.id.comment_list_item_ad_webview));
        assertTrue(list.getChildAt(1).findViewById(R.id.comment_list_item_ad_webview) instanceof LBListItemAdWebView);
        // Row 2 is Aki's comment, whose id is 1.
        ICCommentListView.CommentItem item = (ICCommentListView.CommentItem) tap(list, 2, R.id.comment_list_item_user_icon);
        assertEquals(1, item.id);
        assertEquals(11, item.userId);
        assertUser(item, 11, "Aki");

        // A second ad row gets a view of its own.
        table.save(new ArrayList<Object>(parse("{\"comments\":[{\"id\":10,\"is_ad\":true,\"ad_url\":\"about:blank\",\"order\":2}]}",
                ICGetTimeLineCommentAPIResult.class).comments));
        ICCommentListView twoAds = new ICCommentListView(activity);
        twoAds.bindCursor(table.queryAll());
        show(twoAds);
        // The second ad, with order 2, is placed after the last comment.
        assertEquals(Arrays.asList("second", null, "first", null), texts(twoAds, R.id.comment_list_item_comment));
        assertNotSame(twoAds.getChildAt(1), twoAds.getChildAt(3));
    }

    @Test
    public void deletedTalks() throws Exception {
        DeletedTalksTable table = new DeletedTalksTable(activity);
        table.save(parse("{\"deleted_talks\":["
                + "{\"id\":1,\"talk_id\":71,\"user_id\":11,\"created\":\"2026-01-01 10:00:00\",\"modified\":\"2026-01-03 10:00:00\",\"user_info\":" + user(11, "Aki") + "},"
                + "{\"id\":2,\"talk_id\":72,\"user_id\":12,\"created\":\"2026-01-02 10:00:00\",\"modified\":\"2026-01-02 10:00:00\",\"user_info\":" + user(12, "Ben") + "}]}",
                ICGetDeletedTalkAPIResult.class).deleted_talks);
        ICDeleteTalkListView list = new ICDeleteTalkListView(activity);
        list.setOnChildClickListener(childListener);
        list.bindCursor(table.queryAll());
        show(list);

        // Aki comes first although created earlier. This matches Aki's later modified time.
        assertEquals(Arrays.asList("Aki", "Ben"), texts(list, R.id.delete_talk_list_item_user_name));
        ICDeleteTalkListView.DeleteTalkItem item = (ICDeleteTalkListView.DeleteTalkItem) tap(list, 1, R.id.list_item_restore_button);
        // talkId is the entry's talk_id, 72, not its id, 2.
        assertEquals(72, item.talkId);
        assertEquals(12, item.userId);
    }

    @Test
    public void footprints() throws Exception {
        FootprintsTable table = new FootprintsTable(activity);
        table.save(parse("{\"footprints\":["
                + "{\"id\":1,\"user_id\":1,\"visit_user_id\":11,\"created\":\"2026-01-01 10:00:00\",\"user_info\":" + user(11, "Aki") + "},"
                + "{\"id\":2,\"user_id\":1,\"visit_user_id\":12,\"created\":\"2026-01-02 10:00:00\",\"user_info\":" + user(12, "Ben") + "}]}",
                ICGetFootPrintAPIResult.class).footprints);
        ICFootPrintListView list = new ICFootPrintListView(activity);
        list.setOnChildClickListener(childListener);
        list.bindCursor(table.queryAll());
        show(list);

        // The later visit, Ben's, is shown first.
        assertEquals(Arrays.asList("Ben", "Aki"), texts(list, R.id.footprint_list_item_user_name));
        ICFootPrintListView.FootPrintItem item = (ICFootPrintListView.FootPrintItem) tap(list, 0, R.id.footprint_list_item_user_icon);
        // visitUserId comes from visit_user_id, 12.
        assertEquals(12, item.visitUserId);
        assertUser(item, 12, "Ben");
    }

    @Test
    public void information() throws Exception {
        InformationTable table = new InformationTable(activity);
        table.save(parse("{\"information\":["
                + "{\"id\":1,\"content\":\"old news\",\"show_flg\":1,\"created\":\"2026-01-01 10:00:00\"},"
                + "{\"id\":2,\"content\":\"new news\",\"show_flg\":1,\"created\":\"2026-01-02 10:00:00\"}]}",
                ICGetInformationAPIResult.class).information);
        ICInformationListView list = new ICInformationListView(activity);
        list.setOnListItemClickListener(itemListener);
        list.bindCursor(table.queryAll());
        show(list);

        // The newer notice is shown first, so row 1 holds "old news".
        assertEquals(Arrays.asList("new news", "old news"), texts(list, R.id.information_list_item_content));
        ICInformationListView.InformationItem item = (ICInformationListView.InformationItem) tap(list, 1, R.id.information_list_item_content);
        assertEquals("old news", item.content);
    }

    @Test
    public void replies() throws Exception {
        ReplyTable table = new ReplyTable(activity);
        table.save(parse("{\"replies\":["
                + "{\"id\":1,\"user_id\":11,\"content\":\"re: one\",\"show_flg\":1,\"created\":\"2026-01-01 10:00:00\",\"user_info\":" + user(11, "Aki") + "},"
                + "{\"id\":2,\"user_id\":12,\"content\":\"re: two\",\"show_flg\":1,\"created\":\"2026-01-02 10:00:00\",\"user_info\":" + user(12, "Ben") + "}]}",
                ICGetTalkUserReplyAPIResult.class).replies);
        ICReplyListView list = new ICReplyListView(activity);
        list.setOnListListener(itemListener);
        list.bindCursor(table.queryAll());
        show(list);

        // The later reply is shown first, so row 1 is Aki's.
        assertEquals(Arrays.asList("re: two", "re: one"), texts(list, R.id.reply_list_item_comment));
        ICReplyListView.ReplyItem item = (ICReplyListView.ReplyItem) tap(list, 1, R.id.reply_list_item_user_icon);
        assertEquals(11, item.userId);
        assertUser(item, 11, "Aki");
    }

    @Test
    public void galleryGridWithItsHeader() throws Exception {
        GalleryItemsTable table = new GalleryItemsTable(activity);
        table.save(parse("{\"gallery_infos\":[{\"user_info\":" + user(11, "Aki") + "},{\"user_info\":" + user(12, "Ben") + "}]}",
                ICGetUserImageAPIResult.class).gallery_infos);
        ICGalleryGridView grid = new ICGalleryGridView(activity);
        // The grid gets its column count and header view before its adapter and cursor.
        grid.setNumColumns(2);
        grid.setGridHeaderView();
        grid.setupGridAdpater();
        grid.updateCursor(table.queryAll());
        final List<LBBaseGridView.GridItem> items = new ArrayList<LBBaseGridView.GridItem>();
        grid.setOnGridItemClickListener(new LBBaseGridView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, LBBaseGridView.GridItem item) {
                items.add(item);
            }
        });
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);

        // The header row comes first, then one cell per user.
        assertNotNull(grid.getChildAt(0).findViewById(R.id.webview_ad));
        assertEquals(4, grid.getChildCount());
        // Per the assertions, the last of the four children is Ben's cell. Tapping its icon hands
        // over user 12.
        assertTrue(grid.getChildAt(3).findViewById(R.id.gallery_grid_item_user_icon).performClick());
        ICGalleryGridView.GalleryItem item = (ICGalleryGridView.GalleryItem) items.get(0);
        assertEquals(12, item.userId);
        assertEquals("Ben", item.userName);
        assertEquals("tok12", item.userToken);
    }

    /** Runs what LayoutInflater runs once it has built the view from a layout. */
    private static void finishInflate(View view) throws Exception {
        // onFinishInflate is protected and is not run when a view is made with its constructor. It
        // is called by reflection so the list gets what inflation would set up, such as the
        // footers checked below.
        Method method = View.class.getDeclaredMethod("onFinishInflate");
        method.setAccessible(true);
        method.invoke(view);
    }

    @Test
    public void footersAfterInflation() throws Exception {
        ICTalkUserListView talkUsers = new ICTalkUserListView(activity);
        finishInflate(talkUsers);
        // Passing false shows the empty footer, and passing true hides it.
        talkUsers.setTalkUserListEmptyViewStatus(false);
        show(talkUsers);
        View empty = activity.findViewById(R.id.talk_user_list_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        talkUsers.setTalkUserListEmptyViewStatus(true);
        assertEquals(View.GONE, empty.getVisibility());

        ICInformationListView information = new ICInformationListView(activity);
        finishInflate(information);
        show(information);
        View loading = activity.findViewById(R.id.endless_footer_view);
        // The endless-loading footer starts invisible and shows once loading is set.
        assertEquals(View.INVISIBLE, loading.getVisibility());
        information.setLoading(true);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void talkUsers() throws Exception {
        TalkUserTable table = new TalkUserTable(activity);
        table.save(parse("{\"talk_users\":["
                + "{\"talk_id\":51,\"user_id\":11,\"receiver_id\":1,\"content\":\"yo\",\"not_checkd_cnt\":2,\"created\":\"2026-01-01 10:00:00\",\"user_info\":" + user(11, "Aki") + "},"
                + "{\"talk_id\":52,\"user_id\":12,\"receiver_id\":1,\"content\":\"hey\",\"not_checkd_cnt\":0,\"created\":\"2026-01-02 10:00:00\",\"user_info\":" + user(12, "Ben") + "}]}",
                ICGetTalkUserAPIResult.class).talk_users);
        ICTalkUserListView list = new ICTalkUserListView(activity);
        list.setOnListListener(itemListener);
        list.bindCursor(table.queryAll());
        show(list);

        assertEquals(Arrays.asList("Ben", "Aki"), texts(list, R.id.talk_user_list_item_user_name));
        // The badge shows not_checkd_cnt as text, "0" for Ben and "2" for Aki.
        assertEquals(Arrays.asList("0", "2"), texts(list, R.id.talk_list_item_badge_text));
        ICTalkUserListView.TalkUserItem item = (ICTalkUserListView.TalkUserItem) tap(list, 1, R.id.talk_user_list_item_user_icon);
        // talkId is Aki's talk_id, 51.
        assertEquals(51, item.talkId);
        assertUser(item, 11, "Aki");
    }
}
