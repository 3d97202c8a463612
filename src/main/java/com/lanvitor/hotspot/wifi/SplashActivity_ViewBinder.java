/*
 * ViewBinder for SplashActivity: bind just constructs a SplashActivity_ViewBinding, which does the
 * lookups and serves as the returned Unbinder.
 */
package com.lanvitor.hotspot.wifi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder<SplashActivity> {
  @Override
  public Unbinder bind(final Finder finder, final SplashActivity target, Object source) {
    return new SplashActivity_ViewBinding<>(target, finder, source);
  }
}
