/*
 * Connects SplashActivity's status text, retry button and progress bar to views in source. Clicks
 * on the retry button go through a debounced listener to onClickSplashBtn, with the clicked view
 * cast to that method's parameter type. The retry view is kept in a private field so unbind can
 * remove its listener; unbind then nulls the three fields and the target, and it can run only
 * once.
 */
package com.lanvitor.hotspot.wifi;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View splashRetryView;

  public SplashActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mSplashStatusTxv = finder.findRequiredViewAsType(source, R.id.splash_status, "field 'mSplashStatusTxv'", TextView.class);
    // One lookup serves both the Button field and the listener. A missing id or a view that is not
    // a Button throws before the listener is set.
    view = finder.findRequiredView(source, R.id.splashRetryBtn, "field 'mSplashRetryBtn' and method 'onClickSplashBtn'");
    target.mSplashRetryBtn = finder.castView(view, R.id.splashRetryBtn, "field 'mSplashRetryBtn'", Button.class);
    splashRetryView = view;
    splashRetryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSplashBtn(finder.castParam(view, "doClick", 0, "onClickSplashBtn", 0));
      }
    });
    target.mSplashProgress = finder.findRequiredViewAsType(source, R.id.splash_progress, "field 'mSplashProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSplashStatusTxv = null;
    target.mSplashRetryBtn = null;
    target.mSplashProgress = null;

    splashRetryView.setOnClickListener(null);
    splashRetryView = null;

    this.target = null;
  }
}
