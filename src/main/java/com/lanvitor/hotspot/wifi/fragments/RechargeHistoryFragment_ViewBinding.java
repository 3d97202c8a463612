/*
 * Connects a RechargeHistoryFragment to its views. The constructor looks up four views by id in
 * the source and stores them in the fragment's fields. unbind clears those fields and the stored
 * target, so each binding can be unbound only once.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class RechargeHistoryFragment_ViewBinding<T extends RechargeHistoryFragment> implements Unbinder {
  protected T target;

  public RechargeHistoryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that failure.
    target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.animator = finder.findRequiredViewAsType(source, R.id.animator, "field 'animator'", ViewAnimator.class);
    target.parent = finder.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ViewAnimator.class);
    target.progressPb = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this throw, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.animator = null;
    target.parent = null;
    target.progressPb = null;

    this.target = null;
  }
}
