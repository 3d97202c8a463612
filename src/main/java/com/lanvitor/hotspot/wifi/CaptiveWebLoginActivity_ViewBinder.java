/*
 * Returns a new CaptiveWebLoginActivity_ViewBinding for the activity, so ButterKnife can bind its
 * annotated views, such as mWebview, through the given finder and source.
 */
package com.lanvitor.hotspot.wifi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CaptiveWebLoginActivity_ViewBinder implements ViewBinder<CaptiveWebLoginActivity> {
  @Override
  public Unbinder bind(Finder finder, CaptiveWebLoginActivity target, Object source) {
    return new CaptiveWebLoginActivity_ViewBinding<>(target, finder, source);
  }
}
