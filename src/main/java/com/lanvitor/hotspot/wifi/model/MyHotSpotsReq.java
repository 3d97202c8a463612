package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the hotspots this device has added.
 */
public class MyHotSpotsReq
{
    @SerializedName("deviceId")
    public String deviceId;
}
