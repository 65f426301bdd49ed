package tw.evvebex.frisbeetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.activities.ICRulesActivity;
import tw.evvebex.frisbeetalk.modules.database.BanWordsTable;
import tw.evvebex.frisbeetalk.modules.database.LabelTable;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/** The program's start: ICApplication and ICHomeActivity from the launcher intent, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Made anew before each test in `start` and stopped in `stop`, so no launch carries over to
     * the next test.
     */
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Sends one request to the backend as another user's device would; returns that user's id. */
    private long otherUser(String device, String... params) throws Exception {
        // Logs in first with `set_login` for the device and reads the new id from the reply's
        // `user.id`, so later requests can act as that user.
        Map<String, String> login = new HashMap<>();
        login.put("mode", "set_login");
        login.put("device_id", device);
        long id = new ObjectMapper().readTree(host.server.backend().handle(login, null, "")).get("user").get("id").asLong();
        // With no params, only the login runs. Otherwise the params are read as key/value pairs.
        // For example, ("mode", "set_comment", "content", "Hello from Ann") sends
        // mode=set_comment, content=Hello from Ann and user_id=<id>.
        if (params.length > 0) {
            Map<String, String> request = new HashMap<>();
            request.put("user_id", String.valueOf(id));
            // An odd count of params makes `params[i + 1]` throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < params.length; i += 2) {
                request.put(params[i], params[i + 1]);
            }
            host.server.backend().handle(request, null, "");
        }
        return id;
    }

    private void agreeToRules() {
        // Pressing back on the rules screen brings up the agree dialog; its OK text agrees, and
        // the tests then expect Home on top.
        host.top().findViewById(R.id.header_back_button).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok_button_text).performClick();
        host.settle();
    }

    private static String latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog is up, so a `contains` assertion fails with an empty message
        // instead of a NullPointerException. The text is also passed as the message, so a failure
        // shows what the dialog said.
        return dialog == null || !dialog.isShowing() ? "" : AppHost.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void firstStartGoesThroughTheRulesToTheTabsWithTheTimeline() throws Exception {
        // Ann's comment is posted before the launch so the timeline has it when Home first loads.
        otherUser("device-ann", "mode", "set_comment", "content", "Hello from Ann");

        host.launch();
        assertTrue(host.top() instanceof ICRulesActivity);
        // get_system has filled the local tables.
        assertTrue(new LabelTable(host.top()).getSexLabels().size() > 1);
        assertTrue(new BanWordsTable(host.top()).isCommentBanned("buy spam now"));
        assertTrue(new SettingTable(host.top()).getVideoInterstitialReplyCount() > 0);

        agreeToRules();
        assertTrue(host.top() instanceof ICHomeActivity);
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("Welcome to FrisbeeTalk!"));
        assertTrue(AppHost.visibleTexts(host.top()).toString(), AppHost.visibleTexts(host.top()).contains("Hello from Ann"));
    }

    @Test
    public void launchedAgainAfterTheRulesHomeGoesStraightToTheTabs() {
        host.launch();
        agreeToRules();
        // Finishing Home after agreeing must close the app, so that the next `launch` starts it
        // fresh with the agreement already made.
        host.top().finish();
        host.settle();
        assertTrue(host.isClosed());

        host.launch();
        assertTrue(host.top() instanceof ICHomeActivity);
        assertTrue(AppHost.visibleTexts(host.top()).contains("Comments"));
    }

    @Test
    public void maintenanceReplyShowsTheMaintenanceDialog() {
        host.server.backend().setMaintenance("Back at noon");
        host.launch();
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("Back at noon"));
    }

    @Test
    public void bannedUserGetsTheBanDialogAndTheAppCloses() throws Exception {
        host.launch();
        agreeToRules();
        host.top().finish();
        host.settle();
        // Reads this device's user id from the preferences under "userID"; 0 when no login stored
        // it.
        long me = PreferenceHelper.getInstance().getLong("userID", 0L);
        // Three other devices each send `set_ban` against this user between the two launches; the
        // test expects the next launch to meet the ban.
        for (String device : new String[] {"device-a", "device-b", "device-c"}) {
            otherUser(device, "mode", "set_ban", "target_user_id", String.valueOf(me));
        }

        host.launch();
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("This account is paused for a while."));
        // The ban dialog's OK button is expected to close the app, not to return to Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok_button).performClick();
        host.settle();
        assertTrue(host.isClosed());
    }
}
