/*
 * Reads the last known position once and keeps it in two static fields that the log header reads.
 * startLocation is an instance method but writes shared static state, so a call on any instance
 * updates the values that every getter returns.
 */
package com.welletix.jkyslog.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.welletix.jkyslog.LogGlobal;

/**
 * The device's last known position for the log header, read once each time logging starts
 * location, when the app holds the location permission.
 */
public class LocationUtil {
    private static double latitude;
    private static double longitude;

    public void startLocation() {
        try {
            Context context = LogGlobal.getContext();
            // The early return needs both checks to fail, so holding either the coarse or the fine
            // permission is enough to continue.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            // getProviders(true) lists only enabled providers; the first one with a cached fix
            // wins, and later providers are not consulted.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure leaves the previous values in place, or 0.0 if none was ever read.
            e.printStackTrace();
        }
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }
}
