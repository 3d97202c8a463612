// Stand-in for Google Play services' CameraUpdate (maps): a change of camera that the map stand-in
// applies to its stored camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: a new target and zoom.
 */
public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    /** The camera after this move. */
    CameraPosition toPosition() {
        return CameraPosition.fromLatLngZoom(mTarget, mZoom);
    }
}
