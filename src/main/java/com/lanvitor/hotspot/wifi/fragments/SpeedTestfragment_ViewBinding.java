/*
 * Connects a SpeedTestfragment to its speed_web_view WebView and speed_text_view TextView. The
 * constructor fills both fields. unbind nulls the fields and the target, and it throws if called a
 * second time.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class SpeedTestfragment_ViewBinding<T extends SpeedTestfragment> implements Unbinder {
  protected T target;

  public SpeedTestfragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing or wrongly typed view throws here, before onViewCreated can use the WebView.
    target.mSpeedWebView = finder.findRequiredViewAsType(source, R.id.speed_web_view, "field 'mSpeedWebView'", WebView.class);
    target.mSpeedTextView = finder.findRequiredViewAsType(source, R.id.speed_text_view, "field 'mSpeedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSpeedWebView = null;
    target.mSpeedTextView = null;

    this.target = null;
  }
}
