/*
 * Receives Firebase push messages and routes them by their push_mode value. The message data map
 * is copied into a Bundle and passed through dispatchMessage to routeMessage. Only chat, reply and
 * information pushes are acted on. If any activity is alive, launchApp restarts the last live
 * activity with the push extras. Otherwise handleBackgroundPush stores the push in preferences and
 * posts a notification. The remaining callbacks only log.
 */
package tw.evvebex.frisbeetalk.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.applications.ICApplication;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.PushNotifier;

/**
 * Firebase のプッシュ受信担当。
 */
public class ICFirebaseReceiverService extends FirebaseMessagingService {

    /**
     * UNKNOWN covers a missing push_mode and any value other than the three known strings.
     */
    public enum PushMode {CHAT, REPLY, INFORMATION, UNKNOWN}

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        final String from = msg.getFrom();
        final Map<String, String> data = msg.getData();
        Bundle extras = new Bundle();
        // Copies every data entry as a string extra, so later steps and launched activities read
        // push_mode, message and link_url from the Bundle.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        dispatchMessage(from, extras);
    }

    public void dispatchMessage(String from, Bundle extras) {
        routeMessage(extras);
    }

    @Override
    public void onDeletedMessages() {
        Log.d("ICFirebase", "onDeletedMessages:");
    }

    @Override
    public void onMessageSent(String s) {
        Log.d("ICFirebase", "onMessageSent:" + s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        Log.d("ICFirebase", "onSendError:" + s);
        e.printStackTrace();
    }

    protected void routeMessage(Bundle extras) {

        String pushMode = extras.getString("push_mode");
        String message = extras.getString("message");

        // A missing mode becomes an empty string, so the comparisons below need no null check and
        // such pushes fall to UNKNOWN.
        if (pushMode == null) {
            pushMode = "";
        }

        Log.d("ICFirebase", "onMessageReceived: .....  push_mode=" + pushMode + ", message=" + message);

        // The three checks compare against distinct strings, so at most one matches; anything else
        // stays UNKNOWN.
        PushMode mode = PushMode.UNKNOWN;

        if (pushMode.equals("chat")) {
            mode = PushMode.CHAT;
        }
        if (pushMode.equals("reply")) {
            mode = PushMode.REPLY;
        }
        if (pushMode.equals("information")) {
            mode = PushMode.INFORMATION;
        }

        Log.d("ICFirebase", "onMessageReceived: >>>>>>>>>>>>>>>>>>>>>>>>> pushMode: " + pushMode);
        Log.d("ICFirebase", "onMessageReceived: pushMode=" + pushMode + ", message=" + message);

        Log.d("ICFirebase", "最終起動されたアクティビティの状態を知る");
        Class<?> activityClass = ICApplication.getAliveActivity();
        if (activityClass != null) {
            Log.d("ICFirebase", "--- last Activity:" + activityClass.getSimpleName());
        }
        Log.d("ICFirebase", "--- HomeActivity is last ?:" + (activityClass == ICHomeActivity.class));

        // All three known modes take the same path; only the background handler tells them apart.
        switch (mode) {
            case CHAT:
            case REPLY:
            case INFORMATION:
                if (ICApplication.isAnyActivityAlive()) {
                    launchApp(extras);
                } else {
                    handleBackgroundPush(extras);
                }
                break;
            default:
                Log.d("ICFirebase", "onMessageReceived が未知のモードを受信しました pushMode: " + pushMode);
                break;
        }
    }


    /**
     * Brings the last live activity forward with the push extras. FLAG_ACTIVITY_NEW_TASK is needed
     * because the start comes from a service context.
     */
    public void launchApp(Bundle extras) {
        Log.d("ICFirebase", "起動中のアプリを呼ぶ >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        Class<?> activityClass = ICApplication.getAliveActivity();


        startActivity(new Intent()
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClass(this, activityClass)
                .putExtras(extras));
    }

    /**
     * Saves the mode, message and link to preferences so the app can read them when it is next
     * opened, then posts a notification.
     */
    public void handleBackgroundPush(Bundle extras) {

        String pushMode = extras.getString("push_mode");

        String message = extras.getString("message");

        String linkUrl = extras.getString("link_url");

        PreferenceHelper.getInstance()
                .putString("GCMPushMode", pushMode)
                .putString("GCMPushMessage", message)
                .putString("GCMPushLinkUrl", linkUrl);

        if (pushMode != null) {
            PushNotifier notifier = new PushNotifier(this);

            // Chat and reply pushes use showNotification; any other mode, such as information,
            // uses showStatusBarNotification.
            if (pushMode.equals("chat")) {
                notifier.showNotification(message);
            } else if (pushMode.equals("reply")) {
                notifier.showNotification(message);
            } else {
                notifier.showStatusBarNotification(message);
            }
        }

    }

}
