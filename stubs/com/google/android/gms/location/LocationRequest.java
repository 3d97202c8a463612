// Stand-in for Google Play services' LocationRequest: the fused location provider is not on this
// host; the request only goes into the settings check, which answers SUCCESS whatever it asks
// (see LocationServices), so the values the app sets are not kept.
package com.google.android.gms.location;

/**
 * How often and how precisely location is wanted.
 */
public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
