package com.lanvitor.hotspot.wifi.fragments;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class MyHotspotsFragment_ViewBinding<T extends MyHotspotsFragment> implements Unbinder {
  protected T target;

  public MyHotspotsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.animator = finder.findRequiredViewAsType(source, 2131689793, "field 'animator'", ViewAnimator.class);
    target.hotspotAddedTv = finder.findRequiredViewAsType(source, 2131689808, "field 'hotspotAddedTv'", TextView.class);
    target.dataEarnedTv = finder.findRequiredViewAsType(source, 2131689810, "field 'dataEarnedTv'", TextView.class);
    target.usersConnectedTv = finder.findRequiredViewAsType(source, 2131689706, "field 'usersConnectedTv'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, 2131689813, "field 'progressBar'", ProgressBar.class);
    target.listView = finder.findRequiredViewAsType(source, 2131689812, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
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
