/*
 * Stand-in for Firebase's FirebaseInstanceIdService: a real Android Service. Starting it announces
 * a new token: FirebaseInstanceId makes and keeps a new one, then onTokenRefresh runs.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.getInstance().newToken();
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
