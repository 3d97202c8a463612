/*
 * Holds the WifiItem passed to its constructor in a public field that callers can reassign.
 */
package com.lanvitor.hotspot.wifi.events;

import com.lanvitor.hotspot.wifi.model.WifiItem;

public class ShareWifiEvent {
    public ShareWifiEvent(WifiItem wifiItem) {
        this.wifiItem = wifiItem;
    }

    public WifiItem wifiItem;

}
