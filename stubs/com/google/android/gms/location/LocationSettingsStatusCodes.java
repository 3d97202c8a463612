// Stand-in for Google Play services' LocationSettingsStatusCodes: the codes the app switches on.
package com.google.android.gms.location;

/**
 * Status codes of a location settings check.
 */
public final class LocationSettingsStatusCodes {
    /** The settings satisfy the requests. */
    public static final int SUCCESS = 0;
    /** The settings do not, but the user can change them from a dialog. */
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
