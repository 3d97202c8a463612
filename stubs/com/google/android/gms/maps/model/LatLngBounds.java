// Stand-in for Google Play services' LatLngBounds (maps): plain data for the map stand-in's
// visible region.
package com.google.android.gms.maps.model;

/**
 * A rectangle in latitude/longitude; it may cross the antimeridian (southwest east of northeast).
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2;
        double east = northeast.longitude;
        // Across the antimeridian the eastern edge is one turn further east.
        if (southwest.longitude > east) {
            east += 360;
        }
        return new LatLng(latitude, (southwest.longitude + east) / 2);
    }
}
