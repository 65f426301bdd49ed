/*
 * Runs real API helpers through the base class's run(), which waits for onAPIFinally, and then
 * checks the path the Call recorded and the result it kept. The first test fetches system info
 * twice: once in full, then with a stored timestamp that the server answers as unchanged. The
 * second test covers an error status when no user id is stored, and a maintenance reply whose
 * failure path opens a message dialog.
 */
package tw.evvebex.frisbeetalk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.evvebex.frisbeetalk.fragments.dialog.MessageDialog;
import tw.evvebex.frisbeetalk.modules.apis.ICGetSystemAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICGetSystemAPIHelper.ICGetSystemAPIResult;
import tw.evvebex.frisbeetalk.modules.apis.ICSetCommentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.ICSetProfileAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper.ICBaseAPIResult;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/** The app's API helpers against the backend stand-in, one job each. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest extends BackendTestBase {

    @Test
    public void getSystemSendsTheListsOnceUntilTheyChange() throws Exception {
        Call call = run(new ICGetSystemAPIHelper(activity));
        ICGetSystemAPIResult result = (ICGetSystemAPIResult) call.result;

        assertTrue(call.success);
        // Nothing has been stored yet, so the first request gets the full lists and isUpdated is
        // true.
        assertTrue(result.isUpdated());
        ICGetSystemAPIResult.ICSystemInfo info = result.getSystemInfo();
        assertEquals("Man", info.sexes.get(0).label);
        assertFalse(info.ages.isEmpty());
        assertFalse(info.areas.isEmpty());
        assertFalse(info.grouped_areas.isEmpty());
        assertTrue(info.settings.stream().anyMatch(s -> s.setting_key.equals("maintenance_message")));
        // The first ban word served must be flagged for comments.
        assertTrue(info.ban_words.get(0).forComment());

        // The sent timestamp is the stored one only once grouped areas are cached.
        PreferenceHelper.getInstance().putString("PreferenceKeyGetSystemLastModified", result.getModifiedString());
        // One grouped-area row in the local database meets that condition, so the second request
        // carries the saved timestamp.
        android.database.sqlite.SQLiteDatabase db = new tw.evvebex.frisbeetalk.modules.localdb.ChatDatabaseHelper(activity).getWritableDatabase();
        db.execSQL("INSERT INTO grouped_area_labels (label_id, label, sort) VALUES (1, 'North', 1)");
        ICGetSystemAPIResult unchanged = (ICGetSystemAPIResult) run(new ICGetSystemAPIHelper(activity)).result;
        // The server saw a matching timestamp and sent no lists, so isUpdated turns false.
        assertFalse(unchanged.isUpdated());
    }

    @Test
    public void errorAndMaintenanceRepliesTakeTheFailurePath() throws Exception {
        // No userID preference has been stored yet, so the profile call gets an error status and
        // ends in onAPIFailure.
        Call withoutUser = run(new ICSetProfileAPIHelper(activity));
        assertTrue(withoutUser.failure);
        assertTrue(((ICBaseAPIResult) withoutUser.result).isStatusError());

        login("device-a");
        server.backend().setMaintenance("until noon");
        Call maintenance = run(new ICSetCommentAPIHelper(activity).setComment("hi"));
        // Pending fragment transactions are flushed here; without this, the dialog added on the
        // failure path could not be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(maintenance.failure);
        // The failure path goes through IC_APICallbacks.onAPIFailure, which adds this dialog on a
        // maintenance reply.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertTrue(dialog instanceof MessageDialog);
    }
}
