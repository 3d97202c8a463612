/*
 * Creates the WalletRedeemFragment binding, which looks up the redeem screen's views and connects
 * their click and selection handlers.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletRedeemFragment_ViewBinder implements ViewBinder<WalletRedeemFragment> {
  @Override public Unbinder bind(Finder finder, WalletRedeemFragment target, Object source) {
    return new WalletRedeemFragment_ViewBinding<>(target, finder, source);
  }
}
