// Stand-in for Google Play services' LocationSettingsRequest: what the settings check is asked
// about. The check is a stand-in that answers SUCCESS whatever it is asked (see LocationServices),
// so the requests are not kept.
package com.google.android.gms.location;

/**
 * The location requests whose device settings are to be checked.
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
