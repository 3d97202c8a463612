/*
 * Fills the six @BindView fields of MyHotspotsFragment from views found by id in the source, and
 * clears them again in unbind. No listeners are attached.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class MyHotspotsFragment_ViewBinding<T extends MyHotspotsFragment> implements Unbinder {
  protected T target;

  public MyHotspotsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has a different type.
    target.animator = finder.findRequiredViewAsType(source, R.id.animator, "field 'animator'", ViewAnimator.class);
    target.hotspotAddedTv = finder.findRequiredViewAsType(source, R.id.hotspot_added_tv, "field 'hotspotAddedTv'", TextView.class);
    target.dataEarnedTv = finder.findRequiredViewAsType(source, R.id.data_earned_tv, "field 'dataEarnedTv'", TextView.class);
    target.usersConnectedTv = finder.findRequiredViewAsType(source, R.id.users_connected_tv, "field 'usersConnectedTv'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.hotspots_list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animator = null;
    target.hotspotAddedTv = null;
    target.dataEarnedTv = null;
    target.usersConnectedTv = null;
    target.progressBar = null;
    target.listView = null;

    this.target = null;
  }
}
