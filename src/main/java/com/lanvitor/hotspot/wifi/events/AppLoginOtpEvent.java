/*
 * Holds one public otp string, null until a caller sets it.
 */
package com.lanvitor.hotspot.wifi.events;

public class AppLoginOtpEvent {
    public String otp;
}
