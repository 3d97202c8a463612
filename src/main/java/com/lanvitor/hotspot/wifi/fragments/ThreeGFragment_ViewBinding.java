/*
 * Binds a ThreeGFragment's list view. The constructor casts the list_view view into the fragment's
 * field and sets an item click listener that passes the row position to OnItemClick. It keeps the
 * view so that unbind can remove the listener and clear the fields.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class ThreeGFragment_ViewBinding<T extends ThreeGFragment> implements Unbinder {
  protected T target;

  private View listView;

  public ThreeGFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView' and method 'OnItemClick'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'", ListView.class);
    listView = view;
    ((AdapterView<?>) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Forwards only the position p2; the row view and the id are dropped.
        target.OnItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    this.target = null;
  }
}
