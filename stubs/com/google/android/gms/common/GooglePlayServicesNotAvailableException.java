// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: declared by the
// stand-in calls that the app wraps in a catch; the stand-ins never throw it.
package com.google.android.gms.common;

/**
 * Google Play services is missing and cannot be installed.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
