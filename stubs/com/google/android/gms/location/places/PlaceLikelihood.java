// Stand-in for Google Play services' PlaceLikelihood: one entry of a current-place answer.
package com.google.android.gms.location.places;

/**
 * A place the device is likely at.
 */
public class PlaceLikelihood {
    private final Place mPlace;

    public PlaceLikelihood(Place place) {
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }
}
