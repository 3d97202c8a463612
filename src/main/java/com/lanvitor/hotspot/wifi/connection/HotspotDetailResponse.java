/*
 * Gson-filled reply that describes one hotspot: place and coordinates, credentials, verification
 * flags, timestamps, and a responseCode with a description. There is no constructor or setter, so
 * only deserialization sets the fields. Only the id and responseCode have getters. Latitude and
 * longitude arrive as strings, so any numeric use needs parsing first.
 */
package com.lanvitor.hotspot.wifi.connection;

import com.google.gson.annotations.SerializedName;

public class HotspotDetailResponse {

    @SerializedName(value = "address")
    private String address;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "userName")
    private String userName;
    /**
     * If status or isVerified is absent from the JSON, it stays false, because Gson leaves unset
     * primitive fields at their Java defaults.
     */
    @SerializedName(value = "status")
    private boolean status;
    @SerializedName(value = "password")
    private String password;
    @SerializedName(value = "createdDate")
    private String createdDate;
    @SerializedName(value = "verifiedBy")
    private String verifiedBy;
    @SerializedName(value = "updateDate")
    private String updateDate;
    @SerializedName(value = "dov")
    private String dov;
    @SerializedName(value = "bssid")
    private String bssid;
    @SerializedName(value = "ssid")
    private String ssid;
    @SerializedName(value = "categoryId")
    private int categoryId;
    @SerializedName(value = "isVerified")
    private boolean isVerified;
    @SerializedName(value = "placeId")
    private String placeId;
    @SerializedName(value = "placeName")
    private String placeName;
    @SerializedName(value = "longitude")
    private String longitude;
    @SerializedName(value = "latitude")
    private String latitude;
    /**
     * The JSON key "id" is stored in hotspot_id, and the getter is named after the Java field, not
     * the wire key.
     */
    @SerializedName(value = "id")
    private int hotspot_id;
    @SerializedName(value = "responseCode")
    private String responseCode;
    @SerializedName(value = "responseDescription")
    private String responseDescription;

    /**
     * categoryId is wrapped in quotes here even though it is an int, while responseCode and
     * responseDescription are printed without quotes.
     */
    @Override
    public String toString() {
        return "HotspotDetailResponse{" +
                "address='" + address + '\'' +
                ", type='" + type + '\'' +
                ", userName='" + userName + '\'' +
                ", status=" + status +
                ", password='" + password + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", verifiedBy='" + verifiedBy + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", dov='" + dov + '\'' +
                ", bssid='" + bssid + '\'' +
                ", ssid='" + ssid + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", isVerified=" + isVerified +
                ", placeId='" + placeId + '\'' +
                ", placeName='" + placeName + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", hotspot_id=" + hotspot_id +
                ", responseCode=" + responseCode +
                ", responseDescription=" + responseDescription +
                '}';
    }

    /**
     * Returns 0 when the reply carried no id.
     */
    public int getHotspot_id() {
        return hotspot_id;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
