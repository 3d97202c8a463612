// Stand-in for android-maps-utils' ClusterManager: the library is not served. It keeps the items,
// and cluster() groups them by 100 dp squares of the Web Mercator world at the map's zoom and hands
// the groups to its renderer, which puts markers on the map (the map stand-in). As the map's marker
// and info-window listener it would pass a tap on one of those markers to the item and cluster
// listeners; the map stand-in draws nothing, so no tap comes.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups map items into clusters and shows them through a renderer.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /** Items closer than this on the screen fall into one cluster. */
    private static final double CELL_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap mMap;
    private final MarkerManager mMarkerManager;
    private final MarkerManager.Collection mMarkers;
    private final MarkerManager.Collection mClusterMarkers;
    private final List<T> mItems = new ArrayList<>();
    private DefaultClusterRenderer<T> mRenderer;
    private float mClusteredZoom = Float.NaN;
    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterInfoWindowClickListener<T> mOnClusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> mOnClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mMarkerManager = new MarkerManager(map);
        mMarkers = mMarkerManager.newCollection();
        mClusterMarkers = mMarkerManager.newCollection();
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    /** The markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return mMarkers;
    }

    /** The markers of clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return mClusterMarkers;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer.onRemove();
        mRenderer = renderer;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    public void clearItems() {
        mItems.clear();
    }

    /** Regroups the items at the map's current zoom and renders the groups. */
    public void cluster() {
        float zoom = mMap.getCameraPosition().zoom;
        double world = 256 * Math.pow(2, zoom);
        Map<String, List<T>> cells = new LinkedHashMap<>();
        for (T item : mItems) {
            LatLng position = item.getPosition();
            double x = (position.longitude + 180) / 360 * world;
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
            String cell = (long) Math.floor(x / CELL_DP) + ":" + (long) Math.floor(y / CELL_DP);
            List<T> cellItems = cells.get(cell);
            if (cellItems == null) {
                cellItems = new ArrayList<>();
                cells.put(cell, cellItems);
            }
            cellItems.add(item);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (List<T> cellItems : cells.values()) {
            clusters.add(new ItemCluster<>(cellItems));
        }
        mClusteredZoom = zoom;
        mRenderer.onClustersChanged(clusters);
    }

    /** Clusters depend on the zoom, so a zoom change regroups them. */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != mClusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = mRenderer.getClusterItem(marker);
        if (item != null) {
            return mOnClusterItemClickListener != null && mOnClusterItemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster != null) {
            return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = mRenderer.getClusterItem(marker);
        if (item != null && mOnClusterItemInfoWindowClickListener != null) {
            mOnClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster != null && mOnClusterInfoWindowClickListener != null) {
            mOnClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
        }
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        mOnClusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mOnClusterItemInfoWindowClickListener = listener;
    }

    /** Items of one square. */
    private static class ItemCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> mClusterItems;

        ItemCluster(List<T> items) {
            mClusterItems = items;
        }

        @Override
        public Collection<T> getItems() {
            return mClusterItems;
        }

        @Override
        public int getSize() {
            return mClusterItems.size();
        }
    }
}
