// Stand-in for Google Play services' Place: the Places service is not reachable from this host, so
// a place is only what it is made from: the extras of a PlacePicker result (see PlacePicker).
package com.google.android.gms.location.places;

/**
 * A place: its id, name and address. A place read from a PlaceLikelihoodBuffer stops being valid
 * when the buffer is released; freeze() gives a copy that stays valid.
 */
public class Place {
    private final String mId;
    private final CharSequence mName;
    private final CharSequence mAddress;
    private boolean mDataValid = true;

    public Place(String id, CharSequence name, CharSequence address) {
        mId = id;
        mName = name;
        mAddress = address;
    }

    public String getId() {
        return mId;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public Place freeze() {
        return new Place(mId, mName, mAddress);
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    /** Called when the buffer holding this place is released. */
    void invalidate() {
        mDataValid = false;
    }
}
