/*
 * Builds a fresh map holding one reading, the milliseconds since boot including deep sleep,
 * written as text.
 */
package ironsource.com.facebook.ads.internal.g;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Device readings sent along with pings.
 */
public class a_2 {

    public static Map<String, String> a() {
        Map<String, String> readings = new HashMap<>();
        readings.put("uptime", String.valueOf(SystemClock.elapsedRealtime()));
        return readings;
    }
}
