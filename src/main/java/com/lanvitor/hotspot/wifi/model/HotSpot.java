/*
 * Hotspot record mapped from JSON by Gson, passed between Android components as a Parcelable, and
 * placed on a map as a ClusterItem. Coordinates, distance and last-active time arrive as strings
 * and are parsed only where needed: getPosition parses the coordinates, and HotSpotComparator
 * parses distance and last-active values. Parceling depends on the Parcel constructor and
 * writeToParcel handling all nineteen fields in one shared order.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class HotSpot implements Parcelable, ClusterItem {

    @SerializedName("id")
    public String hotSpotId;

    /**
     * The "NA" defaults here and on password and redirectUrl, and the empty strings on placeName
     * and placeAddress, survive Gson parsing when the JSON omits the key, because Gson builds the
     * object through the no-argument constructor.
     */
    @SerializedName("placeId")
    private String placeId = "NA";

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("bssid")
    private String bssid;

    @SerializedName("password")
    private String password = "NA";

    @SerializedName("type")
    private String type;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("userPhone")
    private String userPhone;

    @SerializedName("userName")
    private String userName;

    @SerializedName("placeName")
    private String placeName = "";

    @SerializedName("address")
    private String placeAddress = "";

    @SerializedName("distance")
    private String distance;

    @SerializedName("avgRating")
    private double rating;

    @SerializedName("total_connections")
    private int totalConnections;

    /**
     * Holds lastActiveDate as text; HotSpotComparator converts it with Long.valueOf when sorting
     * by recency.
     */
    @SerializedName("lastActiveDate")
    private String lastActive;

    @SerializedName("category")
    public String category;

    @SerializedName("redirecturl")
    private String redirectUrl = "NA";

    @SerializedName("verified")
    private boolean isVerified;

    public HotSpot() {
    }

    /**
     * Restores every field in the order writeToParcel wrote it, with hotSpotId last in both;
     * strings written as null come back null, replacing the "NA" and empty defaults.
     */
    protected HotSpot(Parcel in) {
        placeId = in.readString();
        ssid = in.readString();
        bssid = in.readString();
        password = in.readString();
        type = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        userPhone = in.readString();
        userName = in.readString();
        placeName = in.readString();
        placeAddress = in.readString();
        distance = in.readString();
        rating = in.readDouble();
        totalConnections = in.readInt();
        lastActive = in.readString();
        category = in.readString();
        redirectUrl = in.readString();
        // The boolean travels as one byte; any non-zero byte reads back as true.
        isVerified = in.readByte() != 0;
        hotSpotId = in.readString();
    }

    /**
     * Writes nineteen values in a fixed order; a new field must be added at the same position in
     * the Parcel constructor, or every later field reads shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeId);
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(password);
        dest.writeString(type);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(userPhone);
        dest.writeString(userName);
        dest.writeString(placeName);
        dest.writeString(placeAddress);
        dest.writeString(distance);
        dest.writeDouble(rating);
        dest.writeInt(totalConnections);
        dest.writeString(lastActive);
        dest.writeString(category);
        dest.writeString(redirectUrl);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeString(hotSpotId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android and by HotSpotList's createTypedArrayList to rebuild HotSpot objects from a
     * parcel.
     */
    public static final Creator<HotSpot> CREATOR = new Creator<HotSpot>() {
        @Override
        public HotSpot createFromParcel(Parcel in) {
            return new HotSpot(in);
        }

        @Override
        public HotSpot[] newArray(int size) {
            return new HotSpot[size];
        }
    };


    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public String getHotSpotId() {
        return hotSpotId;
    }

    public void setHotSpotId(String hotSpotId) {
        this.hotSpotId = hotSpotId;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    /**
     * Returns the double rating boxed as a Double; a hotspot whose JSON had no avgRating gives
     * 0.0.
     */
    public Double getRating() {
        return rating;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The maps clustering library calls this ClusterItem method to place the hotspot. Both
     * coordinate strings are parsed on every call, so "12.97" and "77.59" give LatLng(12.97,
     * 77.59), while a null coordinate throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public String getDistance() {
        return distance;
    }

    public int getTotalConnections() {
        return totalConnections;
    }

    public String getLastActive() {
        return lastActive;
    }
}
