/*
 * Gson-mapped reply to the user add or update request; the keys token, newUser, referred and
 * abuser fill authToken, isNewUser, isReferred and isAbuse, and absent keys leave null or false.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class AddUpdateUserRes {
    @SerializedName("userId")
    public String userId;
    @SerializedName("token")
    public String authToken;
    @SerializedName("renewToken")
    public String renewToken;
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("newUser")
    public boolean isNewUser;
    @SerializedName("referred")
    public boolean isReferred;
    @SerializedName("referrerUrl")
    public String referrerUrl;
    @SerializedName("abuser")
    public boolean isAbuse;
}
