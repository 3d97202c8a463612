/*
 * Gives ButterKnife's bind step a way to bind a MyHotspotsFragment: it builds a
 * MyHotspotsFragment_ViewBinding and returns it as the Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyHotspotsFragment_ViewBinder implements ViewBinder<MyHotspotsFragment> {
  @Override public Unbinder bind(Finder finder, MyHotspotsFragment target, Object source) {
    return new MyHotspotsFragment_ViewBinding<>(target, finder, source);
  }
}
