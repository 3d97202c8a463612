// Stand-in for android-maps-utils' SphericalUtil: the library is not served; the distance the app
// needs is computed here on a sphere of the Earth's mean radius (haversine formula).
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

/**
 * Geometry on the Earth's sphere.
 */
public final class SphericalUtil {
    /** Mean radius of the Earth in metres. */
    private static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /** The great-circle distance in metres between two points. */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double sinHalfDLat = Math.sin((lat2 - lat1) / 2);
        double sinHalfDLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
        double h = sinHalfDLat * sinHalfDLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfDLng * sinHalfDLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
