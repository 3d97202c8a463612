/*
 * Holds what is known about one device on the network: its IP address, MAC address, vendor detail
 * and a known flag, all filled in through setters after the no-argument constructor. Because it is
 * Serializable, the three strings and the flag travel together when an instance is serialized.
 */
package com.lanvitor.hotspot.wifi.networkScanner;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private String ipAddress, macAddress, vendorDetail;
    /**
     * Starts false, so a device counts as unknown until setKnown(true) is called; the three
     * strings stay null until they are set.
     */
    private boolean isKnown = false;

    public DeviceInfo() {
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "ipAddress='" + ipAddress + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", vendorDetail='" + vendorDetail + '\'' +
                ", isKnown=" + isKnown +
                '}';
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getVendorDetail() {
        return vendorDetail;
    }

    public void setVendorDetail(String vendorDetail) {
        this.vendorDetail = vendorDetail;
    }

    public boolean getKnown() {
        return isKnown;
    }

    public void setKnown(boolean known) {
        isKnown = known;
    }
}
