/*
 * Creates the view binding for a DataRedeemFragment from a view source; the returned Unbinder
 * clears those fields again.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL") public final class DataRedeemFragment_ViewBinder
  implements ViewBinder<DataRedeemFragment> {
  @Override
  public Unbinder bind(Finder finder, DataRedeemFragment target, Object source) {
    return new DataRedeemFragment_ViewBinding<>(target, finder, source);
  }
}
