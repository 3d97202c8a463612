// Stand-in for Google Play services' PlaceLikelihood: one entry of a current-place answer.
package com.google.android.gms.location.places;

/**
 * A place and how likely the device is there.
 */
public class PlaceLikelihood {
    private final Place mPlace;
    private final float mLikelihood;

    public PlaceLikelihood(Place place, float likelihood) {
        mPlace = place;
        mLikelihood = likelihood;
    }

    public Place getPlace() {
        return mPlace;
    }

    public float getLikelihood() {
        return mLikelihood;
    }
}
