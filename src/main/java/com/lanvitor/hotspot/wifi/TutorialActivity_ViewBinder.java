/*
 * ViewBinder for TutorialActivity: bind only creates a TutorialActivity_ViewBinding, which does
 * the view lookups and is returned as the Unbinder.
 */
package com.lanvitor.hotspot.wifi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TutorialActivity_ViewBinder implements ViewBinder<TutorialActivity> {
  @Override
  public Unbinder bind(final Finder finder, final TutorialActivity target, Object source) {
    return new TutorialActivity_ViewBinding<>(target, finder, source);
  }
}
