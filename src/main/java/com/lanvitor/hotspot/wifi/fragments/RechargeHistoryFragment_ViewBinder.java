/*
 * Creates the binding for a RechargeHistoryFragment by passing the finder, target and source to a
 * new RechargeHistoryFragment_ViewBinding, which is returned as the Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeHistoryFragment_ViewBinder implements ViewBinder<RechargeHistoryFragment> {
  @Override public Unbinder bind(Finder finder, RechargeHistoryFragment target, Object source) {
    return new RechargeHistoryFragment_ViewBinding<>(target, finder, source);
  }
}
