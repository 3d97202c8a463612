/*
 * Creates the view binding for a CategoryListDialogFragment from a view source; the returned
 * Unbinder later clears the same fields.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL") public final class CategoryListDialogFragment_ViewBinder
  implements ViewBinder<CategoryListDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, CategoryListDialogFragment target, Object source) {
    return new CategoryListDialogFragment_ViewBinding<>(target, finder, source);
  }
}
