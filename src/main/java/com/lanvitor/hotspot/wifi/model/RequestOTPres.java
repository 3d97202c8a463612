/*
 * Gson-mapped reply that exposes only a responseCode string.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RequestOTPres
{
    @SerializedName("responseCode")
    public String responseCode;
}
