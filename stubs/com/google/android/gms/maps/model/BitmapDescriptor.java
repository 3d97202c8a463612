// Stand-in for Google Play services' BitmapDescriptor (maps): a marker icon; nothing draws it since
// there is no map renderer here, so it holds no image.
package com.google.android.gms.maps.model;

/**
 * An image for a marker.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
