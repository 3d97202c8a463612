// Stand-in for Google Play services' Api token: with no Play services on the host, an API is only
// a name the client builder is given.
package com.google.android.gms.common.api;

/**
 * Names a Google Play services API that a GoogleApiClient is built with.
 */
public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
