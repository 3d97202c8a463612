/*
 * Orders HotSpot objects by a criterion fixed in the constructor: 0 puts most connections first, 1
 * puts highest rating first, 2 puts nearest distance first and 3 puts most recently active first.
 * Ties, unparseable last-active values and any other type value compare as 0.
 */
package com.lanvitor.hotspot.wifi.model;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Date;

public class HotSpotComparator implements Comparator<HotSpot> {

    private int type;

    public HotSpotComparator(int type) {
        this.type = type;
    }

    @Override
    public int compare(HotSpot hotSpot, HotSpot other) {
        switch (type) {
            case 0: {
                if (hotSpot.getTotalConnections() < other.getTotalConnections()) {
                    return 1;
                } else if (hotSpot.getTotalConnections() > other.getTotalConnections()) {
                    return -1;
                }
                break;
            }
            case 1:
                if (hotSpot.getRating() < other.getRating()) {
                    return 1;
                } else if (hotSpot.getRating() > other.getRating()) {
                    return -1;
                }
                break;
            case 2:
                // Distances are parsed from strings on every comparison; null throws
                // NullPointerException and non-numeric text throws NumberFormatException out of
                // compare, since only case 3 catches it.
                if (Double.valueOf(hotSpot.getDistance()) < Double.valueOf(other.getDistance())) {
                    return -1;
                } else if (Double.valueOf(hotSpot.getDistance()) > Double.valueOf(other.getDistance())) {
                    return 1;
                }
                break;
            case 3: {
                try {
                    // Hotspots with a null or empty lastActive sort after those that have one, and
                    // two such hotspots tie.
                    if (TextUtils.isEmpty(hotSpot.getLastActive()) && TextUtils.isEmpty(other.getLastActive())) {
                        return 0;
                    } else if (TextUtils.isEmpty(hotSpot.getLastActive()) && !TextUtils.isEmpty(other.getLastActive())) {
                        return 1;
                    } else if (!TextUtils.isEmpty(hotSpot.getLastActive()) && TextUtils.isEmpty(other.getLastActive())) {
                        return -1;
                    } else {
                        // lastActiveDate is epoch milliseconds in a string, as the list and the
                        // map read it.
                        Date lastActiveFirst = new Date(Long.valueOf(hotSpot.getLastActive()));
                        Date lastActiveSecond = new Date(Long.valueOf(other.getLastActive()));
                        // Comparing the second date to the first puts the newest first: with
                        // values 1500 and 2000 this returns 1, so the 1500 hotspot sorts after the
                        // other.
                        return lastActiveSecond.compareTo(lastActiveFirst);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
