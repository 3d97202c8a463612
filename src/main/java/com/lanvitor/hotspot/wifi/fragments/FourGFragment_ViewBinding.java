/*
 * Connects FourGFragment's list_view: the constructor finds the required view, stores it in
 * target.listView and forwards item clicks to OnItemClick with only the position. unbind clears
 * the field and the listener.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class FourGFragment_ViewBinding<T extends FourGFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewListView;

  public FourGFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView' and method 'OnItemClick'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the constructor sets target, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;

    this.target = null;
  }
}
