/*
 * Gson request body for OTP verification; replyPath and protocol go out with their preset values
 * unless a caller overwrites them.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class VerifyOTPReq {

    @SerializedName("otp")
    public String otp;
    @SerializedName("mobileNumber")
    public String mobileNumber;
    @SerializedName("replyPath")
    public String replyPath="465";
    @SerializedName("protocol")
    public String protocol="123";
}
