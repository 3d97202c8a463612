/*
 * Holds one int walledGarden value, set by the constructor but publicly writable.
 */
package com.lanvitor.hotspot.wifi.events;

public class WalledGardenConnectionEvent {
    public int walledGarden;

    public WalledGardenConnectionEvent(int walledGarden) {
        this.walledGarden = walledGarden;
    }
}
