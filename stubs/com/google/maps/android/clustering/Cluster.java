// Stand-in for android-maps-utils' Cluster: the library is not served; a group of nearby items made
// by ClusterManager.
package com.google.maps.android.clustering;

import java.util.Collection;

/**
 * Items close together on the screen at the current zoom.
 */
public interface Cluster<T extends ClusterItem> {
    Collection<T> getItems();

    int getSize();
}
