/*
 * Supplies ButterKnife with a RechargeConfirmationFragment binding: bind builds a
 * RechargeConfirmationFragment_ViewBinding, which looks up the views at once and serves as the
 * returned Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeConfirmationFragment_ViewBinder implements ViewBinder<RechargeConfirmationFragment> {
  @Override
  public Unbinder bind(Finder finder, RechargeConfirmationFragment target, Object source) {
    return new RechargeConfirmationFragment_ViewBinding<>(target, finder, source);
  }
}
