/*
 * Butter Knife binder that creates a new AddHotspotDialogFragment_ViewBinding on every bind call;
 * that binding looks up the views and serves as the returned Unbinder.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddHotspotDialogFragment_ViewBinder implements ViewBinder<AddHotspotDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, AddHotspotDialogFragment target, Object source) {
    return new AddHotspotDialogFragment_ViewBinding<>(target, finder, source);
  }
}
