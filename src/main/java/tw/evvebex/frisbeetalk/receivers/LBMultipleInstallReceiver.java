package tw.evvebex.frisbeetalk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;

import it.dorlatro.sdk.ReferrerReceiver;

/**
 * Hands the same install broadcast to IgawReceiver and then to the Dorlatro ReferrerReceiver, in
 * that order.
 */
public class LBMultipleInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IgawReceiver igawReceiver = new IgawReceiver();
        igawReceiver.onReceive(context, intent);

        ReferrerReceiver moatReceiver = new ReferrerReceiver();
        moatReceiver.onReceive(context, intent);
    }
}
