/*
 * Returns a new ThreeGFragment_ViewBinding, which binds the fragment's list view and its item
 * click handler.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ThreeGFragment_ViewBinder implements ViewBinder<ThreeGFragment> {
  @Override public Unbinder bind(Finder finder, ThreeGFragment target, Object source) {
    return new ThreeGFragment_ViewBinding<>(target, finder, source);
  }
}
