package tw.evvebex.frisbeetalk.modules.user;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import tw.evvebex.frisbeetalk.R;

/**
 * Posts a push message as a notification whose tap opens the app's launcher screen.
 */
public class PushNotifier {

    protected static final int NOTIFICATION_ID_TALK = 1;
    protected static final int NOTIFICATION_ID_INFORMATION = 2;
    protected static final String CHANNEL_ID = "push";

    protected Context context;

    public PushNotifier(Context context) {
        this.context = context;
    }

    /**
     * A chat or reply message.
     */
    public void showNotification(String message) {
        post(NOTIFICATION_ID_TALK, message);
    }

    /**
     * An information or other message.
     */
    public void showStatusBarNotification(String message) {
        post(NOTIFICATION_ID_INFORMATION, message);
    }

    protected void post(int id, String message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String appName = context.getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel(context)).setTicker(message)
                .setContentTitle(appName).setContentText(message)
                .setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * The channel the app's notifications are posted on. From API 26 a notification without a
     * channel is not shown, so the channel is made (once; later calls change nothing) before use.
     */
    public static String channel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }
}
