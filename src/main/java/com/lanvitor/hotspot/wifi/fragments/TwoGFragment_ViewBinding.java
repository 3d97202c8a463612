/*
 * Connects a TwoGFragment to its list view: it assigns the listView field and forwards each item
 * click's position to OnItemClick. unbind clears the field and the listener, and it does nothing
 * on later calls.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class TwoGFragment_ViewBinding<T extends TwoGFragment> implements Unbinder {
  protected T target;

  private View listViewRef;

  public TwoGFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The view is required; the description names the field and method in the failure raised when
    // the id is missing.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView' and method 'OnItemClick'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'", ListView.class);
    listViewRef = view;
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
    if (target == null) return;
    target.listView = null;
    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    this.target = null;
  }
}
