// Stand-in for Google Play services' Api token: with no Play services on the host, an API is only
// a token the client builder is given.
package com.google.android.gms.common.api;

/**
 * A Google Play services API that a GoogleApiClient is built with.
 */
public final class Api {
}
