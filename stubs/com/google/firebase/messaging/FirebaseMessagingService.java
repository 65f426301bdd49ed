/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a real Android Service. A
 * message is delivered by starting the service with an intent; its "from" extra is the sender and
 * every other extra becomes an entry of RemoteMessage.getData(), then onMessageReceived runs.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        Map<String, String> data = new HashMap<>();
        String from = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("from".equals(key)) {
                    from = value != null ? value.toString() : null;
                } else if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        onMessageReceived(new RemoteMessage(from, data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }
}
