/*
 * Creates a new AppKill_ViewBinding for each bind call, linking the target fragment to views found
 * from the source.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppKill_ViewBinder implements ViewBinder<AppKill> {
  @Override public Unbinder bind(Finder finder, AppKill target, Object source) {
    return new AppKill_ViewBinding<>(target, finder, source);
  }
}
