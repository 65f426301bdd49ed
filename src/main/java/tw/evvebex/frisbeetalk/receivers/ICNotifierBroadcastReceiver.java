/*
 * Shows a local push notification when its broadcast arrives. The text comes from SettingTable,
 * and a tap opens the home activity. The notification uses the app name as its title and ticker,
 * and goes on the channel that PushNotifier supplies.
 */
package tw.evvebex.frisbeetalk.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.modules.user.PushNotifier;

public class ICNotifierBroadcastReceiver extends BroadcastReceiver {

    /**
     * Created on the first getContentText call and reused for later broadcasts handled by the same
     * receiver instance.
     */
    SettingTable messageProvider = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = getContentText(context);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
        // receiver, so only the newest tap target stays valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, createContentIntent(context, intent), PendingIntent.FLAG_CANCEL_CURRENT);

        String created = intent.getStringExtra("created");
        String trigger = intent.getStringExtra("trigger");

        String appName = context.getString(R.string.app_name_for_text);

        String ticker = context.getString(R.string.local_push_sending_ticker_text, appName);

        // Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushNotifier.channel(context)).setTicker(ticker).setContentTitle(appName)
                .setContentText(text).setSmallIcon(R.drawable.notification_icon).setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 0, so each new local push replaces the one already shown.
        notificationManager.notify(0, notification);
    }

    /**
     * Subclasses may override this to open a different screen; here the incoming intent is not
     * used.
     */
    protected Intent createContentIntent(Context context, Intent intent) {
        return new Intent(context, ICHomeActivity.class);
    }

    /**
     * dbからpush通知のwording取得.
     */
    protected String getContentText(Context con) {
        // Builds the table lazily on first use with the context of the broadcast being handled.
        if (messageProvider == null) {
            messageProvider = new SettingTable(con);
        }
        return messageProvider.getLocalPushText();
    }
}
