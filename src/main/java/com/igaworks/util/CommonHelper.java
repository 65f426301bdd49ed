/*
 * Gathers static Android helpers used across the modules. One checks a storage permission, one
 * checks for an active connected network, and one does a blocking image download that reports
 * every failure as null.
 */
package com.igaworks.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the SDK's modules.
 */
public class CommonHelper {

    /**
     * Whether the app may keep the SDK's image cache (it needs WRITE_EXTERNAL_STORAGE).
     */
    public static boolean CheckPermissionForCommonSDK(Context context) {
        // This checks the permission of this process or of an IPC caller, whichever is making the
        // call.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Downloads an image, blocking; null when it cannot be had.
     */
    public static Bitmap getBitmapFromURL(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each capped at 10 s, so a stalled server can block for about 20
            // s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is returned as is.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed first. The outer finally then disconnects, so both are
                // released on success and on failure.
                in.close();
            }
        } catch (Exception e) {
            // Every exception ends here and gives null. This includes a bad URL, a timeout, an
            // HTTP error status (getInputStream throws) and a network call on the main thread.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
