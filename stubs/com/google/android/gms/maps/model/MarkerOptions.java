// Stand-in for Google Play services' MarkerOptions (maps): what the map stand-in keeps of a marker
// (its title). Nothing draws markers here, so the icon is not kept.
package com.google.android.gms.maps.model;

/**
 * What a marker is made from: its title and icon.
 */
public final class MarkerOptions {
    private String mTitle;

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public String getTitle() {
        return mTitle;
    }
}
