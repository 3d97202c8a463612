/*
 * Launch request body carrying androidId, imeiPri and the phone number under the key mobileNum.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class LaunchApplicationReq {
    @SerializedName("androidId")
    public String androidId;
    @SerializedName("imeiPri")
    public String imeiPri;
    @SerializedName("mobileNum")
    public String phoneNumber;
}
