// Stand-in for Google Play services' VisibleRegion (maps): the part of the world the map stand-in
// would show, derived from its camera (see Projection).
package com.google.android.gms.maps.model;

/**
 * The visible area of the map.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
