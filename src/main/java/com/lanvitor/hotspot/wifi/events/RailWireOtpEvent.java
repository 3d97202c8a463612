/*
 * Holds a public username and password pair, both null until set.
 */
package com.lanvitor.hotspot.wifi.events;

public class RailWireOtpEvent {
    public String userName;
    public String password;
}
