/*
 * Request body for creating or updating a user, serialized by Gson; several Java names differ from
 * their keys, such as userEmail sent as priEmail and referralId sent as referralCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class AddUpdateUserReq {
    @SerializedName("priEmail")
    public String userEmail;
    @SerializedName("gcmToken")
    public String gcmToken;
    @SerializedName("gender")
    public int gender;
    @SerializedName("firstName")
    public String userName;
    @SerializedName("priMobile")
    public String userPhone;
    @SerializedName("ageGroup")
    public int ageGroup;
    @SerializedName("isSuspicious")
    public boolean isSuspicious;
    @SerializedName("referralCode")
    public String referralId;

    /**
     * Sent as 58 unless the caller overwrites it.
     */
    @SerializedName("appVersion")
    public int appVersion = 58;
    @SerializedName("isRooted")
    public boolean isRooted;
}
