// Stand-in for android-maps-utils' DefaultClusterRenderer: the library is not served. It shows
// the clusters from ClusterManager as markers on the map stand-in: a cluster that
// shouldRenderAsCluster accepts becomes one marker, otherwise each of its items gets a marker made
// through onBeforeClusterItemRendered. The map stand-in draws no marker, so no cluster icon is made.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Renders clusters and items as map markers.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    /** Clusters smaller than this show their items. */
    private static final int MIN_CLUSTER_SIZE = 4;
    /** From this size on, clusters get the last colour of the scale. */
    private static final int MAX_COLOR_SIZE = 300;

    private final ClusterManager<T> mClusterManager;
    private final Map<Marker, T> mItemOf = new HashMap<>();
    private final Map<Marker, Cluster<T>> mClusterOf = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mClusterManager = clusterManager;
    }

    /** Replaces the markers shown with those of the new clusters. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                mClusterOf.put(mClusterManager.getClusterMarkerCollection().addMarker(new MarkerOptions()), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions();
                    onBeforeClusterItemRendered(item, options);
                    mItemOf.put(mClusterManager.getMarkerCollection().addMarker(options), item);
                }
            }
        }
    }

    /** Takes this renderer's markers off the map. */
    public void onRemove() {
        for (Marker marker : mItemOf.keySet()) {
            mClusterManager.getMarkerCollection().remove(marker);
        }
        for (Marker marker : mClusterOf.keySet()) {
            mClusterManager.getClusterMarkerCollection().remove(marker);
        }
        mItemOf.clear();
        mClusterOf.clear();
    }

    /** The item a marker shows, or null. */
    public T getClusterItem(Marker marker) {
        return mItemOf.get(marker);
    }

    /** The cluster a marker shows, or null. */
    public Cluster<T> getCluster(Marker marker) {
        return mClusterOf.get(marker);
    }

    /** Sets up an item's marker before it is added; the default marker has no title or icon. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Clusters of at least MIN_CLUSTER_SIZE items are drawn as one marker. */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /** A cluster's colour, from blue for small clusters to red for large ones. */
    protected int getColor(int clusterSize) {
        float share = Math.min(clusterSize, MAX_COLOR_SIZE) / (float) MAX_COLOR_SIZE;
        return Color.HSVToColor(new float[]{220f * (1 - share), 1f, 0.6f});
    }
}
