/*
 * Runnable that starts the held Intent through SdkState.context, which must be set before run.
 */
package it.dorlatro.sdk;

import android.content.Intent;

final class StartActivityTask implements Runnable {
    final Intent intent;

    StartActivityTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        SdkState.context.startActivity(intent);
    }
}
