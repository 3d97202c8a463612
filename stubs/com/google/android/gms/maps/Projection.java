// Stand-in for Google Play services' Projection (maps): with no renderer, the visible region is
// computed from the camera and the map view's size in Web Mercator, as a 256 dp tile map shows it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps between the screen and the world for the current camera.
 */
public final class Projection {
    private final CameraPosition mCamera;
    private final double mWidthDp;
    private final double mHeightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        mCamera = camera;
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, mCamera.zoom);
        double x = (mCamera.target.longitude + 180) / 360 * world;
        double y = mercatorY(mCamera.target.latitude) * world;
        double north = latitudeAt((y - mHeightDp / 2) / world);
        double south = latitudeAt((y + mHeightDp / 2) / world);
        double west;
        double east;
        if (mWidthDp >= world) {
            // The whole world fits across the view.
            west = -180;
            east = Math.nextDown(180.0);
        } else {
            west = (x - mWidthDp / 2) / world * 360 - 180;
            east = (x + mWidthDp / 2) / world * 360 - 180;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /** Latitude to the Mercator y of a unit world, 0 at the top and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeAt(double unitY) {
        double clamped = Math.max(0, Math.min(1, unitY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped))));
    }
}
