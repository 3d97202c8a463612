/*
 * Gson-mapped reply with the pushNotificationList entries as NotificationItem objects and a
 * responseCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationListRes {
    @SerializedName("pushNotificationList")
    public ArrayList<NotificationItem> notificationItems;
    @SerializedName("responseCode")
    public String responseCode;
}
