/*
 * Creates a WifiFragment_ViewBinding for the target; its constructor assigns the view pager and
 * tab layout fields.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WifiFragment_ViewBinder implements ViewBinder<WifiFragment> {
  @Override public Unbinder bind(Finder finder, WifiFragment target, Object source) {
    return new WifiFragment_ViewBinding<>(target, finder, source);
  }
}
