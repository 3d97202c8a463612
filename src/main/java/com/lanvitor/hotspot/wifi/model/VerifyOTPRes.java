/*
 * Gson target for the OTP verification reply, filled from the deviceId and responseCode keys.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class VerifyOTPRes {

    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("responseCode")
    public String responseCode;
}
