// Stand-in for Google Play services' CameraPosition (maps): plain data kept by the map stand-in.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks: its target and zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
