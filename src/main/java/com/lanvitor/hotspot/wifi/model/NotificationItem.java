/*
 * One notification; the JSON key tittle fills title and requestTime fills time as a long.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class NotificationItem {
    @SerializedName("body")
    public String body;

    @SerializedName("tittle")
    public String title;

    @SerializedName("requestTime")
    public long time;
}
