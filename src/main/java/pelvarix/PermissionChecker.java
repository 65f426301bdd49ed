/*
 * Reports whether this app, or the process calling into it, holds the INTERNET permission.
 */
package pelvarix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the permissions the SDK needs.
 */
public class PermissionChecker {

    public static boolean checkPermissions(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
