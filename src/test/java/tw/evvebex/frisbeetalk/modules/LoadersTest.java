/*
 * Posts comments through the API, then checks that CommentProvider's first load caches a page of
 * 20 and that loadMore adds the older rest, reading the row count the listener reports. It also
 * checks that TalkUserProvider reports the end when its list is empty. Finally it checks
 * PrefsManager's ban-word checks against rows written straight into the local ban_words table.
 */
package tw.evvebex.frisbeetalk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.evvebex.frisbeetalk.modules.apis.ICSetCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.localdb.ChatDatabaseHelper;
import tw.evvebex.frisbeetalk.modules.provider.CommentProvider;
import tw.evvebex.frisbeetalk.modules.provider.TalkUserProvider;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

/** The list loaders' paging cursor against the stand-in, and the ban-word checks. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest extends BackendTestBase {

    /**
     * -1 means onDataLoaded has not run yet; tests reset it to -1 before each load and wait until
     * it is 0 or more.
     */
    private int rows = -1;
    private boolean limitReached;

    private final BaseProvider.ProviderListener listener = new BaseProvider.ProviderListener() {
        @Override public void onDataLoaded(Cursor cursor) { rows = cursor.getCount(); }
        @Override public void onLimitReached() { limitReached = true; }
    };

    @Test
    public void loadMoreFetchesThePageOlderThanTheCachedOnes() throws Exception {
        login("device-a");
        // 25 comments: a first page of 20 plus 5 older ones left for loadMore.
        for (int i = 1; i <= 25; i++) {
            assertTrue(run(new ICSetCommentAPIHelper(activity).setComment("comment " + i)).success);
        }
        CommentProvider provider = new CommentProvider(activity);
        provider.setListener(listener);

        provider.load();
        idleUntil(() -> rows >= 0);
        assertEquals(20, rows);

        rows = -1;
        provider.loadMore();
        idleUntil(() -> rows >= 0);
        // 20 from the first page plus the 5 remaining makes 25 cached rows.
        assertEquals(25, rows);
        // The oldest cached row by created time must be the first comment posted, which shows that
        // loadMore fetched the older page.
        try (Cursor oldest = new ChatDatabaseHelper(activity).getReadableDatabase()
                .rawQuery("SELECT content FROM timeline_comments ORDER BY created LIMIT 1", null)) {
            oldest.moveToFirst();
            assertEquals("comment 1", oldest.getString(0));
        }
    }

    @Test
    public void loadMoreOnAnEmptyTalkListReportsTheEnd() throws Exception {
        TalkUserProvider provider = new TalkUserProvider(activity);
        provider.setListener(listener);

        // No idling happens before the assertion, so the end must be reported at once when nothing
        // is cached.
        provider.loadMore();

        assertTrue(limitReached);
    }

    @Test
    public void banWordChecksMatchOnlyTheirOwnCategory() {
        SQLiteDatabase db = new ChatDatabaseHelper(activity).getWritableDatabase();
        // 'spam' is flagged for comments and chat only, 'admin' for names only.
        db.execSQL("INSERT INTO ban_words (word, for_comment, for_chat, for_self_introduction, for_name)"
                + " VALUES ('spam', 1, 1, 0, 0), ('admin', 0, 0, 0, 1)");
        PrefsManager checks = PrefsManager.getInstance();

        // True means a ban word was found. The match ignores case and the surrounding spaces, and
        // it finds the word inside longer text.
        assertTrue(checks.isPhoneValid("  buy SPAM now  "));
        assertTrue(checks.isIdValid("spam"));
        // isPhoneValid and isIdValid find 'spam', isEmailValid does not, and only isNameValid
        // finds 'admin', so each check reads just its own flag column.
        assertFalse(checks.isEmailValid("spam"));
        assertTrue(checks.isNameValid("the admin"));
        assertFalse(checks.isPhoneValid("the admin"));
        assertFalse(checks.isPhoneValid("hello"));
    }
}
