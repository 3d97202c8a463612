/*
 * Creates the TwoGFragment binding, which wires the fragment's list view and item-click handling.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TwoGFragment_ViewBinder implements ViewBinder<TwoGFragment> {
  @Override public Unbinder bind(Finder finder, TwoGFragment target, Object source) {
    return new TwoGFragment_ViewBinding<>(target, finder, source);
  }
}
