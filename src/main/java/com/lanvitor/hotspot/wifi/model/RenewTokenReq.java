/*
 * Request body carrying only the renew token under the key renewToken.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RenewTokenReq {

    @SerializedName("renewToken")
    public String renewToken;
}
