/*
 * Schedules and cancels one local notification alarm that fires ICNotifierBroadcastReceiver.
 * schedule records the login time and picks the alarm moment, either a configured number of hours
 * from now or an explicit epoch time. It then sets a one-shot RTC alarm and stores that moment in
 * preferences. cancel rebuilds the identical PendingIntent to remove the alarm. setContext must be
 * called first, because both paths use the context for resources and AlarmManager.
 */
package tw.evvebex.frisbeetalk.modules.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.receivers.ICNotifierBroadcastReceiver;

public class LocalPushScheduler {

	private static LocalPushScheduler instance = new LocalPushScheduler();

	protected Context context;

	private LocalPushScheduler() {}

	public static LocalPushScheduler getInstance() {
		return instance;
	}

	public LocalPushScheduler setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * requestedMilliseconds is an epoch time in milliseconds, or -1 to add the hour count from
	 * R.integer.local_push_passed_time_hours; for example, with 24 configured and the time now
	 * 10:00, the alarm lands at 10:00 the next day.
	 */
	public void schedule(long requestedMilliseconds) {

		LoginTracker tracker = LoginTracker.getInstance();
		tracker.recordLoginTime();

		Calendar calendar = Calendar.getInstance();
		if (requestedMilliseconds == -1) {
			calendar.add(
				Calendar.HOUR,
				context.getResources()
				.getInteger(R.integer.local_push_passed_time_hours)
			);
		} else {
			calendar.setTimeInMillis(requestedMilliseconds);
		}

		long milliseconds = calendar.getTimeInMillis();

		String.format(Locale.US, "%02d:%02d:%02d",
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			calendar.get(Calendar.SECOND)
		);

		PendingIntent pendingIntent = buildPendingIntent();

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the alarm is delivered once the device is awake. Because
		// the PendingIntent has a fixed request code, scheduling again replaces the earlier alarm.
		am.set(AlarmManager.RTC, milliseconds, pendingIntent);

		// The stored time records when the alert is due, and cancel leaves it in place.
		PreferenceHelper.getInstance()
			.putLong("_LOCAL_PUSH_ALERT_TIME", milliseconds);
	}

	public void scheduleDefault() {
		schedule(-1);
	}

	protected PendingIntent buildPendingIntent() {
		Intent intent = new Intent(context, ICNotifierBroadcastReceiver.class);
		// Receiver, intent and request code must stay identical to what schedule used, or cancel
		// will not match the pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
			context,
			999888,
			intent,
			PendingIntent.FLAG_UPDATE_CURRENT
		);

		return pendingIntent;
	}

	public void cancel() {

		Log.d("LOCAL_PUSH", "" +
			"-------------------------- ローカルプッシュをキャンセル");

		PendingIntent pendingIntent = buildPendingIntent();

		AlarmManager alarmManager =
			(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);
	}
}
