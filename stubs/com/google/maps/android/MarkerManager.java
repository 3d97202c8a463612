// Stand-in for android-maps-utils' MarkerManager: the library is not served. It groups a map's
// markers into collections, each with its own info window adapter, and as the map's adapter it
// would hand each marker to the adapter of the collection that holds it; the map stand-in opens no
// info window, so it is not asked.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps markers of one map in collections.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {
    private final GoogleMap mMap;
    private final Map<Marker, Collection> mCollectionOf = new HashMap<>();

    public MarkerManager(GoogleMap map) {
        mMap = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection collection = mCollectionOf.get(marker);
        if (collection != null && collection.mInfoWindowAdapter != null) {
            return collection.mInfoWindowAdapter.getInfoWindow(marker);
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection collection = mCollectionOf.get(marker);
        if (collection != null && collection.mInfoWindowAdapter != null) {
            return collection.mInfoWindowAdapter.getInfoContents(marker);
        }
        return null;
    }

    /**
     * A set of markers on the map sharing an info window adapter.
     */
    public class Collection {
        private final Set<Marker> mMarkers = new LinkedHashSet<>();
        private GoogleMap.InfoWindowAdapter mInfoWindowAdapter;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = mMap.addMarker(options);
            mMarkers.add(marker);
            mCollectionOf.put(marker, this);
            return marker;
        }

        public boolean remove(Marker marker) {
            if (!mMarkers.remove(marker)) {
                return false;
            }
            mCollectionOf.remove(marker);
            marker.remove();
            return true;
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            mInfoWindowAdapter = adapter;
        }
    }
}
