/*
 * Gson-mapped reply to the install request with deviceId, isNewDevice and responseCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class InstallAppRes {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("isNewDevice")
    public boolean isNewDevice;
    @SerializedName("responseCode")
    public String responseCode;
}
