/*
 * Feeds FCM message intents to the app's messaging service through AppHost, which launches
 * screens, starts services and settles the main looper. The result depends on what is on top. A
 * running Home receives the push and shows its information cover on the next tab change. An open
 * passcode lock stays on top and still unlocks. With no screen running, a notification is posted,
 * and tapping it opens Home with the message. A push with an unknown mode is dropped with no
 * notification and no activity start.
 */
package tw.evvebex.frisbeetalk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.app.library.util.PasscodeStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.evvebex.frisbeetalk.AppHost;
import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.activities.ICPassCodeLockActivity;

/** FCM messages delivered to ICFirebaseReceiverService, with the app running and not running. */
@RunWith(RobolectricTestRunner.class)
public class FirebasePushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * A new AppHost is created for each test and stopped afterwards.
     */
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Builds the intent an FCM delivery carries. push_mode chooses the handling, message is the
     * text shown, and link_url is what the information cover opens.
     */
    private static Intent push(String mode, String message) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("push_mode", mode).putExtra("message", message)
                .putExtra("link_url", "http://example.com/news");
    }

    /** The running Home gets the push; the next tab change shows it in the information cover. */
    @Test
    public void informationPushWhileRunningShowsTheCoverOnHome() {
        Activity home = host.launchHome();
        host.startService(push("information", "Maintenance tonight"));
        host.settle();
        // Home stays on top and nothing is posted to the notification manager, since the running
        // screen takes the push directly.
        assertSame(home, host.top());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The cover is not shown when the push arrives; a tab change brings it up.
        home.findViewById(R.id.tab_button_talk).performClick();
        host.settle();
        assertTrue(AppHost.visibleTexts(home).contains("Maintenance tonight"));
        home.findViewById(R.id.link_or_ok_button).performClick();
        // The cover's button starts an ACTION_VIEW intent for the pushed link_url.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());
    }

    /** A push while the passcode screen is up reaches that screen, which then still unlocks. */
    @Test
    public void pushWhileLockedKeepsTheLockScreenWorking() {
        Activity home = host.launchHome();
        PasscodeStore.savePasscode(app, "1234");
        // Leaving and coming back with a passcode saved puts the lock screen on top.
        host.leave();
        host.comeBack();
        Activity lock = host.top();
        assertTrue(lock instanceof ICPassCodeLockActivity);

        host.startService(push("chat", "Hi"));
        host.settle();
        // The chat push must not replace or cover the lock screen.
        assertSame(lock, host.top());
        ((EditText) lock.findViewById(R.id.editText_Password_Master)).setText("1234");
        // Typing the right four digits is enough to unlock; no button is clicked.
        host.settle();
        assertSame(home, host.top());
    }

    /** A push that brings Home back while a passcode is due waits behind the lock and shows after unlocking. */
    @Test
    public void pushBehindThePasscodeIsShownAfterUnlocking() {
        Activity home = host.launchHome();
        PasscodeStore.savePasscode(app, "1234");
        // Home is running, but a passcode is now saved, so handling this push brings the lock
        // screen up first.
        host.startService(push("information", "Maintenance tonight"));
        host.settle();
        Activity lock = host.top();
        assertTrue(lock instanceof ICPassCodeLockActivity);
        ((EditText) lock.findViewById(R.id.editText_Password_Master)).setText("1234");
        host.settle();
        // After the unlock Home is back on top, still holding the information message.
        assertSame(home, host.top());

        home.findViewById(R.id.tab_button_talk).performClick();
        host.settle();
        assertTrue(AppHost.visibleTexts(home).contains("Maintenance tonight"));
    }

    /** Without a running screen the push is stored and notified; the tap opens Home, which shows it. */
    @Test
    public void informationPushWhileNotRunningIsNotifiedAndShownAfterTheTap() {
        host.startService(push("information", "New stamps are here"));
        // With no screen running, exactly one notification is posted.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("New stamps are here", shadowOf(notification).getContentText());
        // The channel named by the notification must exist, as Android 8 and later require for a
        // notification to be shown.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));

        // Launching with the intent saved in the notification's PendingIntent stands for the
        // user's tap.
        Activity home = host.launchHome(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(home instanceof ICHomeActivity);
        home.findViewById(R.id.tab_button_talk).performClick();
        host.settle();
        assertTrue(AppHost.visibleTexts(home).contains("New stamps are here"));
    }

    @Test
    public void pushWithAnUnknownModeIsDropped() {
        host.startService(push("promotion", "Sale"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // An unknown mode neither notifies nor starts any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
