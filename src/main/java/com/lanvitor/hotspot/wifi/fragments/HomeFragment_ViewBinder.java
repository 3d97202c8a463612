/*
 * Connects HomeFragment to ButterKnife: bind passes the fragment, the finder and the source to a
 * new HomeFragment_ViewBinding and returns it as the Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeFragment_ViewBinder implements ViewBinder<HomeFragment> {
  @Override
  public Unbinder bind(Finder finder, HomeFragment target, Object source) {
    return new HomeFragment_ViewBinding<>(target, finder, source);
  }
}
