// Stand-in for Google Play services' GooglePlayServicesRepairableException: declared by the
// stand-in calls that the app wraps in a catch; the stand-ins never throw it.
package com.google.android.gms.common;

/**
 * Google Play services is present but needs an update or repair by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
