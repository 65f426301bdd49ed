package ironsource.com.facebook.ads.internal.util.common;

import java.util.Locale;

/**
 * Time values as the event payload writes them.
 */
public class TimeUtils {

    /**
     * @param seconds a time in seconds
     * @return the time with millisecond precision
     */
    public static String format(double seconds) {
        return String.format(Locale.US, "%.3f", seconds);
    }
}
