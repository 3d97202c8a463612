// Stand-in for android-maps-utils' ClusterItem: the library is not served; an item the
// ClusterManager places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item with a position on the map.
 */
public interface ClusterItem {
    LatLng getPosition();
}
