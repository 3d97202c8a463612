// Stand-in for Google Play services' Result: the common shape of what the stand-in APIs answer.
package com.google.android.gms.common.api;

/**
 * The final answer of an API call, carrying its status.
 */
public interface Result {
    Status getStatus();
}
