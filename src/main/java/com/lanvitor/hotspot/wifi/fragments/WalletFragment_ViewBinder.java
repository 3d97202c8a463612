/*
 * Creates the WalletFragment binding, which assigns the fragment's view pager field from the
 * inflated layout.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletFragment_ViewBinder implements ViewBinder<WalletFragment> {
  @Override public Unbinder bind(Finder finder, WalletFragment target, Object source) {
    return new WalletFragment_ViewBinding<>(target, finder, source);
  }
}
