/*
 * Reports whether the device screen is interactive, and a() also requires b_2.b to hold.
 */
package ironsource.com.facebook.ads.internal.q.e;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

public class a_2 {
    private static final String a = a_2.class.getSimpleName();

    public static boolean a(Context context) {
        // Short-circuit evaluation means b_2.b is not called when the screen is not interactive.
        return b(context) && b_2.b(context);
    }

    public static boolean b(Context context) {
        if (context == null) {
            Log.v(a, "Invalid context in screen interactive check, assuming interactive.");
            return true;
        }
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            // isInteractive exists from API 20; older devices fall back to isScreenOn.
            if (Build.VERSION.SDK_INT >= 20) {
                return powerManager.isInteractive();
            }
            return powerManager.isScreenOn();
        } catch (Exception e) {
            Log.e(a, "Exception in screen interactive check, assuming interactive.", e);
            ironsource.com.facebook.ads.internal.q.d.a_2.a(e, context);
            return true;
        }
    }
}
