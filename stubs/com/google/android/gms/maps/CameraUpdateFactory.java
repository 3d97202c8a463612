// Stand-in for Google Play services' CameraUpdateFactory (maps): makes the camera updates the map
// stand-in applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Creates CameraUpdates.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
