/*
 * Implements ButterKnife's ViewBinder for NetworkScanFragment, returning a new
 * NetworkScanFragment_ViewBinding built from target, finder and source as the Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NetworkScanFragment_ViewBinder implements ViewBinder<NetworkScanFragment> {
  @Override public Unbinder bind(Finder finder, NetworkScanFragment target, Object source) {
    return new NetworkScanFragment_ViewBinding<>(target, finder, source);
  }
}
