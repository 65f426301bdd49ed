/*
 * Answers device questions through reflection and the package manager, so the SDK runs without
 * Google Play services on its classpath. getAdvertisingId checks the config flag and the class
 * check before calling the advertising id client reflectively.
 */
package pelvarix;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device facts the SDK asks for: Google Play services and the advertising id.
 */
public class DeviceInfoProvider {

    private static final DeviceInfoProvider instance = new DeviceInfoProvider();

    public static DeviceInfoProvider instance() {
        return instance;
    }

    public boolean isExistGooglePlayServiceClass() {
        try {
            // Only tests whether the class can be loaded into this app.
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isRunningGooglePlayService(Context context) {
        try {
            // Tests whether the Play services package is installed on the device.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** the advertising id, or null without Google Play services */
    public String getAdvertisingId(Context context) throws Exception {
        if (!SdkConfig.googlePlayServiceEnabled || !isExistGooglePlayServiceClass()) {
            return null;
        }
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        // A null receiver invokes the static method; failures of these reflective calls reach the
        // caller as exceptions.
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        return (String) info.getClass().getMethod("getId").invoke(info);
    }
}
