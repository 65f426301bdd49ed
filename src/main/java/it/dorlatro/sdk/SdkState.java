/*
 * Process-wide static state shared across the SDK. It holds app credentials, device and locale
 * details read once at class initialization, user and opt-out flags, a sending flag, and maps of
 * events, user properties and extra parameters.
 */
package it.dorlatro.sdk;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class SdkState {

    static Context context = null;
    static int appId = 0;
    static String appKey = null;
    static String language = Locale.getDefault().getLanguage();
    static String country = Locale.getDefault().getCountry();
    static String deviceModel = android.os.Build.MODEL;
    static String deviceBrand = Build.BRAND;
    static String deviceManufacturer = Build.MANUFACTURER;
    static String osVersion = Build.VERSION.RELEASE;
    /**
     * The offset is in seconds at the current instant and includes any daylight saving then in
     * force. For example, UTC+2 gives 7200.
     */
    static int timeZoneOffset = TimeZone.getDefault().
            getOffset(System.currentTimeMillis()) / 1000;
    static String timeZoneId = TimeZone.getDefault().getID();
    static Integer sdkVersion;
    static float density;
    static String advertisingId;
    static String userId = null;
    static boolean firstRun = true;
    static boolean debugMode = false;
    static Boolean optedOut;

    static boolean sending = false;

    static Map eventMap = new HashMap();
    static Map userProps = new HashMap();
    static Map extraParams = new HashMap();
}
