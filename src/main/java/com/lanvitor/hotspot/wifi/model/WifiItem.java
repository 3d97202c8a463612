/*
 * Holds one Wi-Fi network for the list screens and carries it between Android components as a
 * Parcelable. Setters fill it from network data, with signal strength turned into a 0 to 99 level
 * on entry. compareTo orders by that level, strongest first, and equals matches networks by SSID
 * regardless of case. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them, because a Parcel is a positional stream with no field names.
 */
package com.lanvitor.hotspot.wifi.model;

import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

public class WifiItem implements Parcelable, Comparable<WifiItem> {

    public static final Creator<WifiItem> CREATOR = new Creator<WifiItem>() {
        @Override
        public WifiItem createFromParcel(Parcel in) {
            return new WifiItem(in);
        }

        @Override
        public WifiItem[] newArray(int size) {
            return new WifiItem[size];
        }
    };
    /**
     * Public and never parcelled, so an item rebuilt from a parcel has headertype 0;
     * WifiItemComparator puts type 2 first and orders only type-0 items among themselves.
     */
    public int headertype;
    private String SSID;
    private String BSSID;
    private int strength;
    private String type;
    private boolean remembered;
    private boolean connected;
    private int networkId = -1;
    private boolean isAdded;
    private String id;
    private String mCategory = "NA";
    private String password = "NA";
    private boolean rated;
    private boolean isVerified;

    public WifiItem() {
    }

    /**
     * Reads in the same order writeToParcel writes, with isVerified between isAdded and id on both
     * sides; moving a field on one side only would shift every later value. strength is assigned
     * directly because the parcel already holds the converted level.
     */
    protected WifiItem(Parcel in) {
        SSID = in.readString();
        BSSID = in.readString();
        strength = in.readInt();
        type = in.readString();
        remembered = in.readByte() != 0;
        connected = in.readByte() != 0;
        networkId = in.readInt();
        isAdded = in.readByte() != 0;
        isVerified=in.readByte()!=0;
        id = in.readString();
        mCategory = in.readString();
        password = in.readString();
        rated = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SSID);
        dest.writeString(BSSID);
        dest.writeInt(strength);
        dest.writeString(type);
        dest.writeByte((byte) (remembered ? 1 : 0));
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeInt(networkId);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeByte((byte) (isVerified?1:0));
        dest.writeString(id);
        dest.writeString(mCategory);
        dest.writeString(password);
        dest.writeByte((byte) (rated ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        // Takes a raw RSSI reading and stores calculateSignalLevel(rssi, 100), a level from 0 to
        // 99, so getStrength returns that level rather than dBm; passing an already converted
        // level would convert it a second time.
        this.strength = WifiManager.calculateSignalLevel(strength, 100);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public int compareTo(WifiItem another) {
        // Sorts by descending strength: levels 80 and 40 give -1, so the 80 item comes first;
        // equal levels give 0.
        return strength > another.strength ? -1 : strength < another.strength ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // SSIDs compare ignoring case, so Home equals HOME; this item's SSID must be non-null or
        // the call throws, while a null SSID on the other item just yields false.
        return (o instanceof WifiItem) ? this.getSSID().equalsIgnoreCase(((WifiItem) o).getSSID()) : false;
    }

    @Override
    public String toString() {
        return getSSID();
    }
}
