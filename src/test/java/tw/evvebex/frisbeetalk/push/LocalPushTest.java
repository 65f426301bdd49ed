/*
 * Checks the local reminder through Robolectric's alarm shadow. Leaving Home sets an alarm about
 * 24 hours ahead, and coming back clears it. Firing the alarm posts a notification that opens
 * Home. A boot broadcast re-arms the alarm from the time stored under _LOCAL_PUSH_ALERT_TIME, or
 * 10 seconds on when that time has already passed.
 */
package tw.evvebex.frisbeetalk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import tw.evvebex.frisbeetalk.AppHost;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.receivers.ICNotifierBroadcastReceiver;

/** The local push: scheduled when the user leaves Home, cancelled on return, rescheduled at boot. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private AppHost host;

    @After
    public void stopHost() {
        // Only the first test creates a host; the boot test runs without one, so host can be null
        // here.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void leavingHomeSchedulesTheLocalPushAndItsTapOpensHome() throws Exception {
        host = new AppHost();
        host.launchHome();
        // Taken just before leaving, so the expected trigger time is left + 24 * HOUR.
        long left = System.currentTimeMillis();
        host.leave();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Allows up to one minute between this clock reading and the one the app used.
        assertTrue(Math.abs(alarm.triggerAtTime - left - 24 * HOUR) < 60000L);

        host.comeBack();
        // Returning to Home cancels the alarm, so nothing is left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        host.leave();
        // Sends the alarm's PendingIntent directly, as the alarm manager would at the trigger
        // time.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New talks are waiting for you.", shadowOf(notification).getContentText());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(ICHomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootSchedulesTheStoredTimeOrTenSecondsOn() {
        // One hour ahead is still in the future, so boot must schedule exactly this time.
        long stored = System.currentTimeMillis() + HOUR;
        PreferenceHelper.getInstance().putLong("_LOCAL_PUSH_ALERT_TIME", stored);
        boot();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(stored, alarm.triggerAtTime);
        assertEquals(ICNotifierBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Now one hour in the past, so boot must fall back to 10 seconds from now.
        PreferenceHelper.getInstance().putLong("_LOCAL_PUSH_ALERT_TIME", stored - 2 * HOUR);
        long booted = System.currentTimeMillis();
        boot();
        // The second boot replaces the earlier alarm instead of adding another one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        // The app reads the clock between booted and the end of boot(), so the trigger must lie
        // between booted + 10 s and the current time + 10 s.
        assertTrue(at >= booted + 10000L && at <= System.currentTimeMillis() + 10000L);
    }

    private void boot() {
        // setPackage keeps the boot broadcast to this app's receivers, and idling lets them run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
