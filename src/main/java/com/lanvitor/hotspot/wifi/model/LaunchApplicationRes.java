/*
 * Gson-mapped reply to the launch request; the key token fills authToken, alongside renewToken,
 * deviceId, userId and responseCode as strings.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class LaunchApplicationRes {
    @SerializedName("token")
    public String authToken;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("userId")
    public String userId;
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("renewToken")
    public String renewToken;
}
