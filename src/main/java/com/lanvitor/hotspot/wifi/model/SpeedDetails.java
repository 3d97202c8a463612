/*
 * Plain holder for a network label, an SSID, a timestamp and a data string, set and read through
 * getters and setters, with no Gson annotations or Parcel support.
 */
package com.lanvitor.hotspot.wifi.model;

public class SpeedDetails
{
    private String network;
    private String ssid;
    /**
     * Boxed Long, so getTimeStamp returns null until setTimeStamp is called.
     */
    private Long   timeStamp;
    private String data;

    public void setTimeStamp(Long timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public void setNetwork(String network)
    {
        this.network = network;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getData()
    {
        return data;
    }

    public String getNetwork()
    {
        return network;
    }

    public String getSsid()
    {
        return ssid;
    }

    public Long getTimeStamp()
    {
        return timeStamp;
    }
}
