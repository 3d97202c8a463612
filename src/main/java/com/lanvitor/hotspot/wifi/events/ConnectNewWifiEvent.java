/*
 * Holds one public WifiItem reference, null until a caller assigns it.
 */
package com.lanvitor.hotspot.wifi.events;

import com.lanvitor.hotspot.wifi.model.WifiItem;

public class ConnectNewWifiEvent {
    public WifiItem wifiItem;
}
