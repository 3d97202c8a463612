/*
 * Creates a WifiConnectFragment_ViewBinding for the target; its constructor looks up and assigns
 * the fragment's view fields.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WifiConnectFragment_ViewBinder implements ViewBinder<WifiConnectFragment> {
  @Override public Unbinder bind(Finder finder, WifiConnectFragment target, Object source) {
    return new WifiConnectFragment_ViewBinding<>(target, finder, source);
  }
}
