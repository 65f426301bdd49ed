/*
 * Reports the screen as unlocked when the keyguard is not locked or no keyguard service is
 * available.
 */
package ironsource.com.facebook.ads.internal.q.e;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the screen is unlocked.
 */
public class b_2 {

    public static boolean b(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard == null || !keyguard.isKeyguardLocked();
    }
}
