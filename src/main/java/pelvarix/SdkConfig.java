/*
 * Holds one global flag, read by DeviceInfoProvider before it looks up the advertising id.
 */
package pelvarix;

/**
 * SDK-wide flags.
 */
public class SdkConfig {

    public static boolean googlePlayServiceEnabled = true;
}
