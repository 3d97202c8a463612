// Stand-in for Google Play services' LatLng (maps): the map library is not on this host; a LatLng
// is plain data, kept in the ranges the real one keeps.
package com.google.android.gms.maps.model;

/**
 * A point on Earth in degrees: latitude clamped to [-90, 90], longitude wrapped to [-180, 180).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }
}
