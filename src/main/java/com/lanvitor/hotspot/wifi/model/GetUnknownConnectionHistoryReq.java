/*
 * Request body identifying a network by ssid and bssid, with bssid held in bssId.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class GetUnknownConnectionHistoryReq {
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("bssid")
    public String bssId;
}
