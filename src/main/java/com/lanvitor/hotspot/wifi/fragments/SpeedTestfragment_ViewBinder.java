/*
 * Returns a new SpeedTestfragment_ViewBinding, whose constructor fills the fragment's WebView and
 * TextView fields.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpeedTestfragment_ViewBinder implements ViewBinder<SpeedTestfragment> {
  @Override public Unbinder bind(Finder finder, SpeedTestfragment target, Object source) {
    return new SpeedTestfragment_ViewBinding<>(target, finder, source);
  }
}
