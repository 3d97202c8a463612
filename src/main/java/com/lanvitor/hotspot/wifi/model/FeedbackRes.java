/*
 * Gson-mapped reply to a feedback submission, carrying only responseCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackRes {
    @SerializedName("responseCode")
    public String responseCode;
}
