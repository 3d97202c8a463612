// Stand-in for Google Play services' PlacePicker: the picker's map screen lives in Play services,
// which is not on this host. The builder makes the picker's Intent; whatever answers it (a test,
// or another app) returns the chosen place as the extras named here, and getPlace reads them.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

/**
 * Lets the user pick a place on a map and hands it back as an activity result.
 */
public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";

    /** The picked place in a result Intent, or null when the result holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_ID)) {
            return null;
        }
        return new Place(intent.getStringExtra(EXTRA_PLACE_ID),
                intent.getCharSequenceExtra(EXTRA_PLACE_NAME),
                intent.getCharSequenceExtra(EXTRA_PLACE_ADDRESS));
    }

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
