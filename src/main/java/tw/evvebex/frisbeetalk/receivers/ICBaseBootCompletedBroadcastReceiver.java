/*
 * On device boot, reschedules the local push alert. It reads the stored alert time and passes the
 * later of that time and ten seconds from now to LocalPushScheduler.
 */
package tw.evvebex.frisbeetalk.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.library.receiver.BootCompletedReceiver;

import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.LocalPushScheduler;

public class ICBaseBootCompletedBroadcastReceiver extends BootCompletedReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Defaults to 0 when no alert time has been stored.
        long lastLoginTime = PreferenceHelper.getInstance().getLong("_LOCAL_PUSH_ALERT_TIME", 0L);
        // Ensures the alert is never earlier than ten seconds after boot. A stored 0 gives now
        // plus 10000 ms, and a stored time further in the future is kept as is.
        long targetAlertTime = Math.max(System.currentTimeMillis() + 10000L, lastLoginTime);

        Log.d("BootCompleted", "+++++++++++++++++++++++++++++++++++++ 端末起動 lastLoginTime  : " + lastLoginTime);
        Log.d("BootCompleted", "+++++++++++++++++++++++++++++++++++++ 端末起動 targetAlertTime: " + targetAlertTime);

        LocalPushScheduler.getInstance().schedule(targetAlertTime);
    }
}
