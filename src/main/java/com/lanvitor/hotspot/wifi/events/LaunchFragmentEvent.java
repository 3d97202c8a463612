/*
 * Wraps the FragmentInfo given at construction and exposes it through getFragmentInfo; there is no
 * setter, so the reference stays fixed.
 */
package com.lanvitor.hotspot.wifi.events;

import com.lanvitor.hotspot.wifi.fragments.FragmentInfo;

public class LaunchFragmentEvent {

    private FragmentInfo fragmentInfo;

    public LaunchFragmentEvent(FragmentInfo fragmentInfo) {
        this.fragmentInfo = fragmentInfo;
    }

    public FragmentInfo getFragmentInfo() {
        return fragmentInfo;
    }
}
