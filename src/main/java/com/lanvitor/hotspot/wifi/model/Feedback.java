/*
 * Request body carrying one free-text string under the key feedback.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class Feedback {
    @SerializedName("feedback")
    public String feedback;
}
