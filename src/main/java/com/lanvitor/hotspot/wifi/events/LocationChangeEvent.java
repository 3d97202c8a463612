/*
 * Empty marker type that carries no data; only its type signals anything.
 */
package com.lanvitor.hotspot.wifi.events;

public class LocationChangeEvent {
}
