/*
 * Package-private callback that passes on a single continue-or-stop flag.
 */
package com.lanvitor.hotspot.wifi.connection;

interface ConnectionCallback {
    void onUpdate(boolean shouldContinue);
}
