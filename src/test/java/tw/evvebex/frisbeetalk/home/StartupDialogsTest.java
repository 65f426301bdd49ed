package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Seeds;
import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/** The start-up dialogs: the update notice and the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest extends HomeTestBase {

    @Test
    public void updateDialogOpensTheStoreWhenTheServerHasANewerVersion() {
        // Seeded before launchHome, as the dialog is looked for straight after launch.
        Seeds.latestAppVersion(host.server.backend(), "2.0");
        me();
        launchHome();

        answer(dialog(R.string.dialog_update_app_version_title), true);

        Intent store = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tw.evvebex.frisbeetalk", store.getDataString());
    }

    @Test
    public void reviewPromptShowsAtTheLoginCountTheSettingsGive() {
        PreferenceHelper.getInstance().putInt("LoginCountPreferenceKey", 5); // android_review_count
        me();
        launchHome();

        // The review prompt takes two answers: first the is-fun question, then the review request.
        answer(dialog(R.string.dialog_request_is_fun_message), true);
        answer(dialog(R.string.dialog_request_review_message), true);

        Intent store = host.external.get(host.external.size() - 1);
        assertEquals("market://details?id=tw.evvebex.frisbeetalk", store.getDataString());
    }
}
