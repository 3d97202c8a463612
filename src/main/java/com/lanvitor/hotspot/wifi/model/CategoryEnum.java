/*
 * Fixed set of hotspot categories, each pairing a numeric id from 1 to 12 with a text label.
 */
package com.lanvitor.hotspot.wifi.model;

public enum CategoryEnum {

    COLLEGE_UNIVERSITY(1,"College"),
    RESTAURANT(2,"Restaurant"),
    RAILWAY_METRO_STATION(3," Railway Station"),
    AIRPORT(4,"Airport"),
    OFFICE(5,"Office"),
    RESIDENTIAL(6,"Residential"),
    MALL_MARKET(7,"Mall/Market"),
    HOTEL_RESORT(8,"Hotel/Resort"),
    HOSPITAL(9,"Hospital"),
    OUTDOOR_RECREATION(10,"Outdoor"),
    OTHERS(11,"Others"),
    MOBILE(12,"Mobile");

    int id;
    String friendlyName;

    CategoryEnum(int id, String friendlyName) {
        this.id = id;
        this.friendlyName = friendlyName;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the label instead of the constant name, so COLLEGE_UNIVERSITY prints as "College"
     * wherever the enum is turned into text.
     */
    @Override
    public String toString() {
        return friendlyName;
    }

}
