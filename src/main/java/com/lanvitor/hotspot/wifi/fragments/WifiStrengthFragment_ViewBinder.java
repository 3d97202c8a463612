/*
 * Entry point ButterKnife uses for WifiStrengthFragment: bind hands off to
 * WifiStrengthFragment_ViewBinding, which does the work and is returned as the Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WifiStrengthFragment_ViewBinder implements ViewBinder<WifiStrengthFragment> {
    @Override public Unbinder bind(final Finder finder, final WifiStrengthFragment target, Object source) {
        return new WifiStrengthFragment_ViewBinding<>(target, finder, source);
    }
}
