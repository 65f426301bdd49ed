/*
 * Drives the home screen's profile tab through its menu and checks what each item leaves behind:
 * the activity on top, the newest intent in host.external, the server's user record from
 * get_badges, and stored preferences. Every test starts from openProfileTab. The share test
 * registers fake LINE and Twitter packages with Robolectric's package manager, so the app's
 * lookups can find them or miss them. The withdrawal tests detach the ad SDK's listener, then pass
 * reward-video events to the home activity by hand.
 */
package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.app.library.activity.PassCodeActivity;
import com.app.library.util.PasscodeStore;
import com.mobvista.msdk.out.MVRewardVideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICBlockUserListActivity;
import tw.evvebex.frisbeetalk.activities.ICChatRoomActivity;
import tw.evvebex.frisbeetalk.activities.ICDeleteTalkListActivity;
import tw.evvebex.frisbeetalk.activities.ICPassCodeLockActivity;
import tw.evvebex.frisbeetalk.activities.ICPrivacyPolicyActivity;
import tw.evvebex.frisbeetalk.activities.ICRulesActivity;
import tw.evvebex.frisbeetalk.activities.base.BaseTalkActivity;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/** The profile tab's menu: the screens it opens, sharing, the passcode, search by ID, withdrawal, review. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuTest extends HomeTestBase {

    /**
     * Shared setup for every test here: me(), then launchHome(), then a switch to the profile tab,
     * in that order.
     */
    private void openProfileTab() {
        me();
        launchHome();
        tab(R.id.tab_button_profile);
    }

    @Test
    public void menuOpensRulesBlockListDeletedTalksAndPrivacyPolicy() {
        openProfileTab();
        // Parallel arrays: the menu item at index i must open the activity class at the same
        // index, so the two arrays have to change together.
        int[] items = {R.id.profile_menu_rules, R.id.profile_menu_block_list, R.id.profile_menu_delete_talk_list,
                R.id.profile_menu_privacy_policy};
        Class<?>[] screens = {ICRulesActivity.class, ICBlockUserListActivity.class, ICDeleteTalkListActivity.class,
                ICPrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(items[i]);
            assertEquals(screens[i], host.top().getClass());
            // leave() brings the home screen back on top, so each item is clicked from the profile
            // tab again and not from the screen the last item opened.
            leave();
        }
    }

    @Test
    public void shareStartsLineAndTwitterAndTellsWhenTwitterIsNotInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // LINE is faked as an installed package whose share activity takes VIEW intents with the
        // line scheme; without that filter the package manager has nothing to resolve a line: URI
        // to.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        ComponentName lineShare = new ComponentName(line.packageName, "jp.naver.line.android.activity.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(lineShare);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("line");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(lineShare, filter);
        openProfileTab();

        click(R.id.profile_menu_share_apps);
        click(R.id.app_share_button_line);
        // The newest entry in host.external is read, because the LINE button was the last thing
        // clicked.
        Intent shared = host.external.get(host.external.size() - 1);
        assertEquals(lineShare, shared.getComponent());
        assertTrue(shared.getDataString().contains("play.google.com"));
        // The store link rides in the data string; a space encoded as "+" rather than %20 fails
        // this check.
        assertFalse("spaces reach LINE as %20: " + shared.getDataString(), shared.getDataString().contains("+"));

        click(R.id.profile_menu_share_apps);
        click(R.id.app_share_button_twitter);
        // Twitter is not installed yet, so its button brings up the not-installed dialog, which is
        // answered with false.
        answer(dialog(R.string.dialog_not_installed_share_app_title), false);

        // Twitter's share screen is named outside its package's prefix.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
        ComponentName twitterShare = new ComponentName(twitter.packageName, "com.twitter.composer.ComposerActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(twitterShare);
        // The filter accepts SEND with image/jpeg, so a JPEG share can resolve to
        // ComposerActivity.
        IntentFilter sendFilter = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
        sendFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(twitterShare, sendFilter);
        click(R.id.profile_menu_share_apps);
        click(R.id.app_share_button_twitter);
        Intent tweet = host.external.get(host.external.size() - 1);
        assertEquals(twitterShare, tweet.getComponent());
        // The icon goes as a content URI that Twitter may read; a file URI throws on Android 7.
        Uri icon = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", icon.getScheme());
        assertTrue((tweet.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the content resolver and decoding it shows the provider behind
        // it serves a real bitmap, not just a well-formed URI.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(icon)) {
            assertTrue(BitmapFactory.decodeStream(in) != null);
        }
    }

    @Test
    public void passcodeMenuOpensTheSetScreenAndTheLockAsksOnTheNextResume() {
        openProfileTab();

        click(R.id.profile_menu_pass_code_lock);
        click(R.id.passcode_lock_menu_set);
        assertTrue(host.top() instanceof ICPassCodeLockActivity);
        // The mode travels as a serializable extra under pass_code_param_key_mode: SET_NEW here,
        // UNLOCK_PERMIT after the app comes back.
        assertEquals(PassCodeActivity.PassCodeMode.SET_NEW, host.top().getIntent().getSerializableExtra("pass_code_param_key_mode"));
        PasscodeStore.savePasscode(host.top(), "1234"); // as the set screen does once the code is confirmed
        leave();

        // host.leave and host.comeBack send the whole app to the background and back; with a
        // passcode stored, the resume must put the lock screen on top.
        host.leave();
        host.comeBack();
        assertTrue(host.top() instanceof ICPassCodeLockActivity);
        assertEquals(PassCodeActivity.PassCodeMode.UNLOCK_PERMIT, host.top().getIntent().getSerializableExtra("pass_code_param_key_mode"));
    }

    @Test
    public void searchByIdOpensATalkWithTheFoundUserOrSaysNotFound() {
        long bob = user("device-b", "Bob");
        // Bob is searched by his user_token_id from the server's get_badges reply, not by his
        // numeric user id.
        String token = (String) ((Map<?, ?>) api(bob, "get_badges").get("user")).get("user_token_id");
        openProfileTab();

        click(R.id.profile_menu_search_id);
        // No user in this test holds this ID, so the not-found text must appear.
        type(R.id.search_id_edit_text, "99999999");
        click(R.id.search_id_search_button);
        // The not-found text is waited for with settleUntil before it is checked, so the search
        // can finish after the click returns.
        host.settleUntil(() -> home.findViewById(R.id.search_id_not_found_text_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_id_not_found_text_view).getVisibility());

        type(R.id.search_id_edit_text, token);
        click(R.id.search_id_search_button);
        host.settleUntil(() -> host.top() instanceof ICChatRoomActivity);
        // Found by token alone, Bob reaches the chat room as his numeric id under user_id.
        assertEquals(bob, host.top().getIntent().getLongExtra("user_id", 0));
    }

    @Test
    public void withdrawalResignsAfterTheVideoClearsThePrefsAndCloses() {
        openProfileTab();
        // A passcode is stored first so the test can check that withdrawal removes it.
        PasscodeStore.savePasscode(home, "1234");

        click(R.id.profile_menu_withdrawal);
        click(R.id.withdrawal_confirm_button);
        answer(dialog(R.string.dialog_withdrawal_completed_title), true);

        host.settleUntil(host::isClosed);
        assertTrue(host.isClosed());
        assertNotNull(((Map<?, ?>) api(myId, "get_badges").get("user")).get("resign_date"));
        // getLong falls back to 0 here, so the check passes whether userID was reset to 0 or
        // removed.
        assertEquals(0L, (long) PreferenceHelper.getInstance().getLong("userID", 0L));
        assertFalse(PasscodeStore.hasPasscode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void withdrawalVideoClosedBeforeItsEndLeavesTheAccountWhenALaterVideoEnds() throws Exception {
        openProfileTab();
        // The video's events come from this test, as the ad SDK sends them.
        Field videos = BaseTalkActivity.class.getDeclaredField("rewardVideoHandler");
        videos.setAccessible(true);
        ((MVRewardVideoHandler) videos.get(home)).setRewardVideoListener(null);

        click(R.id.profile_menu_withdrawal);
        click(R.id.withdrawal_confirm_button);
        home.onAdClosed(false, "reward", 0f); // the withdrawal video, closed before its end
        home.onAdClosed(true, "reward", 1f); // a later video, watched to its end
        host.settle();

        // Neither the video closed early nor the later one watched to its end may finish the
        // withdrawal: the app stays open and resign_date stays null.
        assertFalse(host.isClosed());
        assertNull(((Map<?, ?>) api(myId, "get_badges").get("user")).get("resign_date"));
    }

    @Test
    public void directReviewOpensTheStore() {
        openProfileTab();

        click(R.id.profile_menu_direct_review);

        Intent store = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tw.evvebex.frisbeetalk", store.getDataString());
    }
}
