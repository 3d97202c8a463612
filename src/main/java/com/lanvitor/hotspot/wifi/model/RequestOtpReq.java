/*
 * Request body sending one mobile number string under the key mobileNumber.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RequestOtpReq
{
    @SerializedName("mobileNumber")
    public String mobileNumber;

}
