// Stand-in for Google Play services' location API: SettingsApi answers from the device's own location providers (android.location.LocationManager).
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    /** SUCCESS when the GPS or the network provider is on; otherwise RESOLUTION_REQUIRED, resolved by the location settings screen. */
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // The request's location requests and alwaysShow flag are ignored, and only whether a
            // provider is enabled decides the answer.
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Status status;
            if (locationManager == null) {
                status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS);
            } else {
                // The resolution opens the system location settings screen rather than the
                // library's in-app dialog.
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
        }
    };

    private LocationServices() {
    }
}
