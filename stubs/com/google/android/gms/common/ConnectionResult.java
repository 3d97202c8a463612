// Stand-in for Google Play services' ConnectionResult: Play services, which it reports on, are not
// on this host, so the stand-in carries only the code the app compares with.
package com.google.android.gms.common;

/**
 * The outcome of connecting to Google Play services.
 */
public class ConnectionResult {
    /** The connection or the availability check succeeded. */
    public static final int SUCCESS = 0;
}
