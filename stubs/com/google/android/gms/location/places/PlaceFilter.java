// Stand-in for Google Play services' PlaceFilter: the type of the filter argument of
// getCurrentPlace, which the app passes as null (no filter).
package com.google.android.gms.location.places;

/**
 * Restricts which places a current-place query may return.
 */
public final class PlaceFilter {
    private PlaceFilter() {
    }
}
