/*
 * Request body identifying a hotspot by both its ssid and hotspotId.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class GetConnectionHistoryReq {
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("hotspotId")
    public String hotspotId;
}
