// Stand-in for Google Play services' OnMapReadyCallback (maps): receives the map stand-in.
package com.google.android.gms.maps;

/**
 * Called once the map is ready to use.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
