/*
 * Request body naming a hotspot's category, place name, address, place id, SSID and BSSID, keyed
 * for Gson.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class VerifyHotSpotReq
{

    @SerializedName("category")
    public int categoryId;

    @SerializedName("placeName")
    public String placeName;

    @SerializedName("address")
    public String placeAddress;

    @SerializedName("placeId")
    public String placeId;

    @SerializedName("id")
    public String hotspotid;

    @SerializedName("ssid")
    public String ssid;

    @SerializedName("bssid")
    public String bssid;
}
