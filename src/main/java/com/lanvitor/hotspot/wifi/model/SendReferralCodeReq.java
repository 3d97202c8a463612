/*
 * Request body sending one referral code string under the key referralCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class SendReferralCodeReq
{
    @SerializedName("referralCode")
    public String referralCode;

}
