/*
 * Handles a broadcast by writing one debug log line; it starts no work and keeps no state.
 */
package com.app.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver {
    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootCompleted", "............................. onReceive:");
    }
}
