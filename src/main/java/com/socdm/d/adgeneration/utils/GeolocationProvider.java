/*
 * Gives the device's last known network location, or null when geolocation is switched off in
 * ADGSettings, the app lacks coarse-location permission, or the lookup fails. One instance serves
 * the whole process: the first getInstance call creates it and later calls share it. Every query
 * asks the LocationManager afresh, so nothing is cached.
 */
package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.socdm.d.adgeneration.ADGSettings;

/**
 * The device's last known location, offered only when ADGSettings allows it and the app may read
 * the location.
 */
public class GeolocationProvider {
    private static GeolocationProvider instance;
    private final Context context;

    private GeolocationProvider(Context context) {
        // Keeps the application context so the process-wide instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized GeolocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new GeolocationProvider(context);
        }
        return instance;
    }

    public boolean isValidLocation() {
        return lastKnownLocation() != null;
    }

    public Location lastKnownLocation() {
        if (!ADGSettings.isGeolocationEnabled()
                || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Returns null when the network provider has no fix yet; the catch also turns a
            // security or missing-provider exception into null.
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
