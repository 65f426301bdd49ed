package tw.evvebex.frisbeetalk.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.modules.apis.ICGetIdAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetSystemAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetSystemAPIHelper.ICGetSystemAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkUserAPIHelper.ICGetTalkUserAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTimeLineCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetTimeLineCommentAPIHelper.ICGetTimeLineCommentAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICPutImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetBlockAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetProfileAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetTalkContentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetTalkContentAPIHelper.ICSetTalkContentAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;

/** The app's API helpers against the backend stand-in, one job each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModulesTestApplication.class)
public class BackendApiTest extends BackendTestBase {

    private void post(String text) throws InterruptedException {
        assertTrue(run(new ICSetCommentAPIHelper(activity).setComment(text)).success);
    }

    private void saveProfile(String name, int sex, int age, int area) throws InterruptedException {
        ProfileStore.getInstance().setUserName(name).setSex(sex).setAge(age).setArea(area);
        assertTrue(run(new ICSetProfileAPIHelper(activity)).success);
    }

    private List<ICGetTimeLineCommentAPIResult.ICComment> timeline() throws InterruptedException {
        Call call = run(new ICGetTimeLineCommentAPIHelper(activity, "comment"));
        assertTrue(call.success);
        return ((ICGetTimeLineCommentAPIResult) call.result).comments;
    }

    private void as(ICUserInfo user) {
        PreferenceHelper.getInstance().putLong2("userID", user.id);
    }

    @Test
    public void loginCreatesAUserThatTheSameDeviceFindsAgain() throws Exception {
        ICUserInfo first = login(null);
        ICUserInfo again = login(null);
        ICUserInfo other = login("device-b");

        assertEquals(first.id, again.id);
        assertEquals(first.user_token_id, again.user_token_id);
        assertNotEquals(first.id, other.id);
        assertNotEquals(first.user_token_id, other.user_token_id);
    }

    @Test
    public void getSystemSendsTheListsOnceUntilTheyChange() throws Exception {
        Call call = run(new ICGetSystemAPIHelper(activity));
        ICGetSystemAPIResult result = (ICGetSystemAPIResult) call.result;

        assertTrue(call.success);
        assertTrue(result.isUpdated());
        ICGetSystemAPIResult.ICSystemInfo info = result.getSystemInfo();
        assertEquals("Man", info.sexes.get(0).label);
        assertFalse(info.ages.isEmpty());
        assertFalse(info.areas.isEmpty());
        assertFalse(info.grouped_areas.isEmpty());
        assertTrue(info.settings.stream().anyMatch(s -> s.setting_key.equals("maintenance_message")));
        assertTrue(info.ban_words.get(0).forComment());

        // The sent timestamp is the stored one only once grouped areas are cached.
        PreferenceHelper.getInstance().putString2("PreferenceKeyGetSystemLastModified", result.getModifiedString());
        android.database.sqlite.SQLiteDatabase db = new tw.evvebex.frisbeetalk.modules.localdb.ChatDatabaseHelper(activity).getWritableDatabase();
        db.execSQL("INSERT INTO grouped_area_labels (label_id, label, sort) VALUES (1, 'North', 1)");
        ICGetSystemAPIResult unchanged = (ICGetSystemAPIResult) run(new ICGetSystemAPIHelper(activity)).result;
        assertFalse(unchanged.isUpdated());
    }

    @Test
    public void postedCommentIsReadBackOnTheFilteredTimeline() throws Exception {
        login("device-a");
        saveProfile("Ann", 3, 2, 1);
        post("hello from Ann");
        login("device-b");
        saveProfile("Bob", 2, 3, 4);
        post("hello from Bob");

        List<ICGetTimeLineCommentAPIResult.ICComment> all = timeline();
        assertEquals("hello from Bob", all.get(0).content);
        assertTrue(all.get(0).is_mine);
        assertEquals("hello from Ann", all.get(1).content);
        assertEquals("Ann", all.get(1).user_info.name);

        SearchCounter.getInstance().setFilters(3, 2, 1);
        List<ICGetTimeLineCommentAPIResult.ICComment> women = timeline();
        SearchCounter.getInstance().setFilters(0, 0, 0);
        assertEquals(1, women.size());
        assertEquals("hello from Ann", women.get(0).content);
    }

    @Test
    public void talkIsListedForBothUsersWithTheUnreadCount() throws Exception {
        ICUserInfo ann = login("device-a");
        ICUserInfo bob = login("device-b");
        Call sent = run(new ICSetTalkContentAPIHelper(activity).setContent("hi Ann").setTargetUserId(ann.id));
        run(new ICSetTalkContentAPIHelper(activity).setContent("are you there?")
                .setTalkId(((ICSetTalkContentAPIResult) sent.result).resultInfo.talk_id));

        ICGetTalkUserAPIResult.ICTalkUser bobs = talks().get(0);
        as(ann);
        ICGetTalkUserAPIResult.ICTalkUser anns = talks().get(0);

        assertEquals(bobs.talk_id, anns.talk_id);
        assertEquals(ann.id, bobs.user_id);
        assertEquals(0, bobs.not_checked_cnt);
        assertEquals(bob.id, anns.user_id);
        assertEquals(2, anns.not_checked_cnt);
        assertEquals("are you there?", anns.content);
    }

    private List<ICGetTalkUserAPIResult.ICTalkUser> talks() throws InterruptedException {
        return ((ICGetTalkUserAPIResult) run(new ICGetTalkUserAPIHelper(activity)).result).talk_users;
    }

    @Test
    public void blockHidesTheUsersComments() throws Exception {
        ICUserInfo ann = login("device-a");
        post("from Ann");
        login("device-b");
        assertEquals(1, timeline().size());

        assertTrue(run(new ICSetBlockAPIHelper(activity).setTargetUserId(ann.id).setBlockFlag(true)).success);

        assertTrue(timeline().isEmpty());
    }

    @Test
    public void getIdFindsAUserByToken() throws Exception {
        ICUserInfo ann = login("device-a");
        login("device-b");

        ICGetIdAPIHelper.ICGetIdAPIResult found =
                (ICGetIdAPIHelper.ICGetIdAPIResult) run(new ICGetIdAPIHelper(activity).setToken(ann.user_token_id)).result;
        ICGetIdAPIHelper.ICGetIdAPIResult missing =
                (ICGetIdAPIHelper.ICGetIdAPIResult) run(new ICGetIdAPIHelper(activity).setToken("1")).result;

        assertEquals(ann.id, found.target_user.id);
        assertNull(missing.target_user);
    }

    @Test
    public void putImageServesTheIconAtTheReturnedUrl() throws Exception {
        login("device-a");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        Call call = run(new ICPutImageAPIHelper(activity).setImageData(png));

        assertTrue(call.success);
        String url = ((ICBaseAPIResult) call.result).user.icon_thumbnail_url;
        assertNotNull(url);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertArrayEquals(png, out.toByteArray());
        }
    }

    @Test
    public void errorAndMaintenanceRepliesTakeTheFailurePath() throws Exception {
        Call withoutUser = run(new ICSetProfileAPIHelper(activity));
        assertTrue(withoutUser.failure);
        assertTrue(((ICBaseAPIResult) withoutUser.result).isStatusError());

        login("device-a");
        server.backend().setMaintenance("until noon");
        Call maintenance = run(new ICSetCommentAPIHelper(activity).setComment("hi"));
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(maintenance.failure);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertTrue(dialog instanceof MessageDialog);
    }
}
