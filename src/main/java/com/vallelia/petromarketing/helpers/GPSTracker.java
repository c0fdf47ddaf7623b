/*
 * Finds a one-off device location for a caller-supplied context. The constructor runs getLocation
 * immediately. getLocation checks which providers are enabled, registers this object for updates
 * and reads the last known fix. The network provider is tried first, and GPS is tried only while
 * no fix has been found. canGetLocation becomes true once either provider is enabled, while
 * latitude and longitude keep the last fix read. The first location callback unregisters the
 * listener, so updates stop until getLocation is called again.
 */
package com.vallelia.petromarketing.helpers;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Supplied by the caller and used only to obtain the LocationManager.
     */
    private final Context context;
    protected LocationManager locationManager;
    double latitude;
    double longitude;
    boolean isGpsEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    Location lastLocation;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }
    /**
     * No permission check happens here. Without location permission the provider calls throw a
     * SecurityException, which the catch below swallows, and lastLocation is returned unchanged.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {

        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled, nothing is registered, canGetLocation keeps its
            // earlier value, and the first call returns null.
            if (!isGpsEnabled && !isNetworkEnabled) {
               // Location Not Enable

            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // 1000 * 60 gives a minimum update interval of 60000 ms, and the next argument
                    // asks for at least 10 metres of movement between updates.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000 * 60,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGpsEnabled) {
                    // GPS is consulted only when no fix is held yet. For example, if the network
                    // provider returned a cached fix, GPS is never registered. A fix kept from an
                    // earlier call also skips GPS.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                1000 * 60,
                                10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception is only printed, and the method still returns whatever lastLocation
            // holds, which may be null.
            e.printStackTrace();
        }
        return lastLocation;
    }

    public boolean getCanGetLocation() {
        return this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {

        if( location.getAccuracy() != 0)

            if (location.getAccuracy() < -1) {

            }else if (location.getAccuracy() == -1){



            }

        // Unregisters this listener from every provider, so at most one callback is delivered per
        // getLocation call.
        locationManager.removeUpdates(this);
        location.getAccuracy();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means that binding to this as a service yields no interface.
        return null;
    }

}
