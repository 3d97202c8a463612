/*
 * Install request serialized by Gson; model and androidVersion are filled from the running
 * device's Build values when the object is created, giving "28" for SDK level 28, and appVersion
 * is sent as 58.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class InstallAppReq {
    @SerializedName("referralCode")
    public String referralId;
    @SerializedName("source")
    public String source;
    @SerializedName("model")
    public String model = Build.MODEL;
    @SerializedName("androidVersion")
    public String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
    @SerializedName("androidId")
    public String androidId;
    @SerializedName("imeiPri")
    public String imeiPri;
    @SerializedName("macAddress")
    public String macaddress;
    @SerializedName("appVersion")
    public int appVersion = 58;

}
