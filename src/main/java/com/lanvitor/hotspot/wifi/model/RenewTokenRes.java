/*
 * Gson-mapped reply holding a response code, a token and a renew token, all as strings.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RenewTokenRes {
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("renewToken")
    public String renewToken;
    @SerializedName("token")
    public String token;
}
