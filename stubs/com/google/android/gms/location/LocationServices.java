// Stand-in for Google Play services' LocationServices: Play services, which keeps the location
// settings dialog, is not on this host. The settings check answers SUCCESS, so the app goes on to
// its own location code (platform LocationManager).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Entry points of the location APIs.
 */
public final class LocationServices {
    public static final Api API = new Api();

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(
                    new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    };

    private LocationServices() {
    }
}
