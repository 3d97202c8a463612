/*
 * ButterKnife's entry point for HotspotsMapfragment: bind passes target, finder and source to a
 * new HotspotsMapfragment_ViewBinding, which does the lookups and is returned so the caller can
 * unbind.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HotspotsMapfragment_ViewBinder implements ViewBinder<HotspotsMapfragment> {
  @Override
  public Unbinder bind(Finder finder, HotspotsMapfragment target, Object source) {
    return new HotspotsMapfragment_ViewBinding<>(target, finder, source);
  }
}
