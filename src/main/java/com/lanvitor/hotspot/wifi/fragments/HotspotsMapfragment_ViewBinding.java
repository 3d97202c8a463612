/*
 * Binds HotspotsMapfragment's progress bar and zoom-in layout by resource id, and routes debounced
 * clicks on the zoom-in button to onZoomInClick. unbind nulls both fields, removes the listener
 * and clears target, so only the first call succeeds.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class HotspotsMapfragment_ViewBinding<T extends HotspotsMapfragment> implements Unbinder {
  protected T target;
  private View viewBtnZoomIn;

  public HotspotsMapfragment_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mZoomInRelativeLayout = finder.findRequiredViewAsType(source, R.id.layout_zoom_in, "field 'mZoomInRelativeLayout'", RelativeLayout.class);
    // The button is not kept in the fragment, only here, so that unbind can remove its listener.
    View view = finder.findRequiredView(source, R.id.btn_zoom_in, "method 'onZoomInClick'");
    viewBtnZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button, the parameter type onZoomInClick declares.
        target.onZoomInClick(finder.<Button>castParam(p0, "doClick", 0, "onZoomInClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mZoomInRelativeLayout = null;

    viewBtnZoomIn.setOnClickListener(null);
    viewBtnZoomIn = null;

    this.target = null;
  }
}
