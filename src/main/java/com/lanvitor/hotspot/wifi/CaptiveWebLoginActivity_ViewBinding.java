/*
 * Looks up the view with id webview in source and stores it in the target's mWebview field. unbind
 * later nulls that field and then the target reference, so a second call throws.
 */
package com.lanvitor.hotspot.wifi;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class CaptiveWebLoginActivity_ViewBinding<T extends CaptiveWebLoginActivity> implements Unbinder {
  protected T target;

  public CaptiveWebLoginActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mWebview = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebview = null;

    this.target = null;
  }
}
