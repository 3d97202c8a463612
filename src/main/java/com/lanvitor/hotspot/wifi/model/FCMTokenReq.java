/*
 * Request body that sends the token passed to the constructor under the key gcmToken.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class FCMTokenReq {
    public FCMTokenReq(String refreshedToken) {
        fcmToken = refreshedToken;
    }

    @SerializedName("gcmToken")
    public String fcmToken;
}
