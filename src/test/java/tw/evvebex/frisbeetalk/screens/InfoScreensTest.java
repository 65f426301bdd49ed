/*
 * Robolectric tests that run the app through the host from ScreenTestBase and check the rules
 * screen, the privacy policy, the notices and the inquiry talk with the admin. Each test clicks
 * views by id and waits with host.settleUntil for asynchronous loads. It then checks the top
 * activity, the latest dialog or toast, and, where it matters, the backend's own data read back
 * through call.
 */
package tw.evvebex.frisbeetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.AppHost;
import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.activities.ICInformationActivity;
import tw.evvebex.frisbeetalk.activities.ICInquiryActivity;
import tw.evvebex.frisbeetalk.activities.ICPrivacyPolicyActivity;
import tw.evvebex.frisbeetalk.activities.ICRulesActivity;

/** Rules, privacy policy, notices and the inquiry talk with the admin. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends ScreenTestBase {

    @Test
    public void theRulesMustBeAgreedToOnTheFirstStart() throws Exception {
        // This calls host.launch() directly instead of the base launch(), so the device is not
        // signed up and no rules dialog is confirmed. The app therefore opens on the rules screen.
        host.launch();
        assertTrue(top() instanceof ICRulesActivity);
        WebView page = top().findViewById(R.id.rules_content_web_view);
        assertEquals("file:///android_asset/rules_tw.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView only records loads, so the client's onPageFinished is called by
        // hand. The client then loads a javascript: URL that calls setup with the app name.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/rules_tw.html");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:setup({appName:"));

        // Back opens a dialog. Its close button counts as disagreeing: the rules screen stays on
        // top and a toast shows the disagree message.
        click(R.id.header_back_button);
        click(dialog().findViewById(R.id.base_dialog_close_button));
        assertTrue(top() instanceof ICRulesActivity);
        assertTrue(AppHost.visibleTexts(ShadowToast.getLatestToast().getView()).contains(top().getString(R.string.toast_disagree_to_app_rules_message)));

        // In the same dialog, the OK text counts as agreeing and leads on to Home.
        click(R.id.header_back_button);
        click(dialog().findViewById(R.id.base_dialog_ok_button_text));
        assertTrue(top() instanceof ICHomeActivity);
    }

    @Test
    public void theProfileMenuOpensTheRulesAndThePrivacyPolicy() throws Exception {
        launch();
        click(R.id.tab_button_profile);
        click(R.id.profile_menu_rules);
        assertTrue(top() instanceof ICRulesActivity);
        click(R.id.header_back_button);
        assertTrue(top() instanceof ICHomeActivity);

        click(R.id.profile_menu_privacy_policy);
        assertTrue(top() instanceof ICPrivacyPolicyActivity);
        String url = shadowOf((WebView) top().findViewById(R.id.content_web_view)).getLastLoadedUrl();
        assertEquals(top().getString(R.string.privacy_policy_url), url);
        top().getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void noticesListAndOpenTheirDetails() throws Exception {
        launch();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ICInformationActivity.class));
        // Notices load asynchronously, so the test waits until both rows are bound.
        host.settleUntil(() -> rows() == 2);
        assertTrue(row(0).contains("Spring tournament: sign up now."));

        click(inRow(1, R.id.information_list_item_content));
        assertEquals("Welcome to FrisbeeTalk.", ((TextView) top().findViewById(R.id.information_caption_text_view)).getText().toString());
        // For the welcome notice, the cover's button only closes the cover, so its caption view is
        // gone afterwards.
        click(top().findViewById(R.id.home_cover_container).findViewById(R.id.link_or_ok_button));
        assertNull(top().findViewById(R.id.information_caption_text_view));

        click(inRow(0, R.id.information_list_item_content));
        click(top().findViewById(R.id.home_cover_container).findViewById(R.id.link_or_ok_button));
        // For the tournament notice, the same button sends out an ACTION_VIEW intent with its
        // link. The host records such intents in external, and the last entry is the newest.
        Intent opened = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://frisbeetalk.example/tournament", opened.getDataString());
    }

    @Test
    public void theInquiryIsATalkWithTheAdmin() throws Exception {
        launch();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ICInquiryActivity.class));
        assertTrue(top() instanceof ICInquiryActivity);

        ((EditText) top().findViewById(R.id.chat_room_edit_text)).setText("How do I block someone?");
        click(R.id.chat_room_send_button);
        // The message only appears after the round trip to the backend.
        host.settleUntil(() -> texts().contains("How do I block someone?"));
        assertTrue(texts().contains("How do I block someone?"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> talks = (List<Map<String, Object>>) call("mode", "get_talk_content", "user_id", me, "admin", "1").get("talks");
        assertEquals("How do I block someone?", talks.get(0).get("content"));
    }
}
