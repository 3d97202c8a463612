/*
 * Supplies ButterKnife with a NotificationFragment binding: bind builds a
 * NotificationFragment_ViewBinding, which looks up the views at once and is returned as the
 * Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationFragment_ViewBinder implements ViewBinder<NotificationFragment> {
  @Override public Unbinder bind(final Finder finder, final NotificationFragment target,
      Object source) {
    return new NotificationFragment_ViewBinding<>(target, finder, source);
  }
}
