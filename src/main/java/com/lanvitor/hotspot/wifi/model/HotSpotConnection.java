/*
 * Connection record serialized by Gson with a long duration, a long endData and an int chId; ssid
 * is sent as "ssid" unless set.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class HotSpotConnection {
    @SerializedName("ssid")
    public String ssid = "ssid";
    @SerializedName("duration")
    public long duration;
    @SerializedName("endData")
    public long endData;
    @SerializedName("chId")
    public int chId;
}
