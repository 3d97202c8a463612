/*
 * Butter Knife ViewBinder for MainActivity: bind only builds a MainActivity_ViewBinding, which
 * does every lookup and is returned for later unbinding.
 */
package com.lanvitor.hotspot.wifi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(final Finder finder, final MainActivity target, Object source) {
    return new MainActivity_ViewBinding<>(target, finder, source);
  }
}
