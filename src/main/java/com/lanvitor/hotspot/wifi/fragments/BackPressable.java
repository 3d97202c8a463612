/*
 * Declares consumeBackPress, a boolean hook that AppKill implements by clearing its fragment
 * stack.
 */
package com.lanvitor.hotspot.wifi.fragments;

interface BackPressable {
    boolean consumeBackPress();
}
