package ironsource.com.facebook.ads.internal.l;

import android.content.Context;

/**
 * Settings the ad server hands the SDK.
 */
public class a_2 {

    /**
     * @return whether the background behind a video is darkened
     */
    public static boolean e(Context context) {
        return context.getSharedPreferences("ironsource.com.facebook.ads.settings", Context.MODE_PRIVATE)
                .getBoolean("darken_background", true);
    }
}
