// Stand-in for Google Play services' Marker (maps): there is no map renderer here, so a marker is
// the title it was added with; removing it is handed to the map that made it.
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap.
 */
public final class Marker {

    /** What the owning map does for its markers (the real Marker wraps a map-side delegate too). */
    public interface Host {
        void remove(Marker marker);
    }

    private final Host mHost;
    private final String mTitle;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mTitle = options.getTitle();
    }

    public String getTitle() {
        return mTitle;
    }

    public void remove() {
        mHost.remove(this);
    }

    /** Nothing is drawn here, so no info window is ever open. */
    public boolean isInfoWindowShown() {
        return false;
    }

    /** Nothing is drawn here, so there is no info window to show. */
    public void showInfoWindow() {
    }
}
