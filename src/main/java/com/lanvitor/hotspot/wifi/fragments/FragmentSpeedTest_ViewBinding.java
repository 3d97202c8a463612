/*
 * Binds FragmentSpeedTest's views and click handlers. The constructor looks up thirteen required
 * views by id and assigns them to the target's fields. It then attaches debouncing click listeners
 * to five more views: rate-now and cancel both call onRatingClick with the clicked view cast to
 * TextView, and the three shortcut layouts all call onShortcutsClicked with it cast to
 * RelativeLayout. Each handler therefore tells its callers apart by the view it receives. unbind
 * nulls every field, detaches the five listeners and clears target, and throws if called a second
 * time.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;

public class FragmentSpeedTest_ViewBinding<T extends FragmentSpeedTest> implements Unbinder {
  protected T target;

  /**
   * The five click views are held only so unbind can remove their listeners.
   */
  private View viewTvRateNow;

  private View viewTvCancel;

  private View viewRlSpeedSpy;

  private View viewRlSpeedSignal;

  private View viewRlAppKill;

  public FragmentSpeedTest_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups make binding fail when a view is absent or has a different type.
    target.mExpandableLayout = finder.findRequiredViewAsType(source, R.id.expandableLayout, "field 'mExpandableLayout'", ExpandableLayout.class);
    target.mRateLayout = finder.findRequiredViewAsType(source, R.id.rate_layout, "field 'mRateLayout'", RelativeLayout.class);
    target.mRecommend = finder.findRequiredViewAsType(source, R.id.recommend_img, "field 'mRecommend'", TextView.class);
    target.mImageMsg = finder.findRequiredViewAsType(source, R.id.iv_msg, "field 'mImageMsg'", ImageView.class);
    target.mImageGame = finder.findRequiredViewAsType(source, R.id.iv_game, "field 'mImageGame'", ImageView.class);
    target.mImagePlay = finder.findRequiredViewAsType(source, R.id.iv_play, "field 'mImagePlay'", ImageView.class);
    target.mImageVideo = finder.findRequiredViewAsType(source, R.id.iv_video, "field 'mImageVideo'", ImageView.class);
    target.mTextMsg = finder.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTextMsg'", TextView.class);
    // Ids do not all match field names: mTextGame comes from text2, mImageStatusLL from rl_img and
    // mRecommend from recommend_img.
    target.mTextGame = finder.findRequiredViewAsType(source, R.id.text2, "field 'mTextGame'", TextView.class);
    target.mTextPlay = finder.findRequiredViewAsType(source, R.id.tv_play, "field 'mTextPlay'", TextView.class);
    target.mTextVideo = finder.findRequiredViewAsType(source, R.id.tv_video, "field 'mTextVideo'", TextView.class);
    target.mImageStatusLL = finder.findRequiredViewAsType(source, R.id.rl_img, "field 'mImageStatusLL'", LinearLayout.class);
    target.mAdView = finder.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", NativeExpressAdView.class);
    view = finder.findRequiredView(source, R.id.tv_rate_now, "method 'onRatingClick'");
    viewTvRateNow = view;
    // ButterKnife's debouncing listener lets rapid repeat taps reach the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a TextView, so the handler receives the very
        // view that was tapped.
        target.onRatingClick((TextView) finder.castParam(p0, "doClick", 0, "onRatingClick", 0));
      }
    });
    // Same handler as rate-now; the two differ only by the view passed in.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onRatingClick'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClick((TextView) finder.castParam(p0, "doClick", 0, "onRatingClick", 0));
      }
    });
    // The three shortcut layouts share one handler and are told apart by the RelativeLayout passed
    // in.
    view = finder.findRequiredView(source, R.id.rl_speed_spy, "method 'onShortcutsClicked'");
    viewRlSpeedSpy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShortcutsClicked((RelativeLayout) finder.castParam(p0, "doClick", 0, "onShortcutsClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rl_speed_signal, "method 'onShortcutsClicked'");
    viewRlSpeedSignal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShortcutsClicked((RelativeLayout) finder.castParam(p0, "doClick", 0, "onShortcutsClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rl_app_kill, "method 'onShortcutsClicked'");
    viewRlAppKill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShortcutsClicked((RelativeLayout) finder.castParam(p0, "doClick", 0, "onShortcutsClicked", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every view reference so the target holds no views after unbinding.
    target.mExpandableLayout = null;
    target.mRateLayout = null;
    target.mRecommend = null;
    target.mImageMsg = null;
    target.mImageGame = null;
    target.mImagePlay = null;
    target.mImageVideo = null;
    target.mTextMsg = null;
    target.mTextGame = null;
    target.mTextPlay = null;
    target.mTextVideo = null;
    target.mImageStatusLL = null;
    target.mAdView = null;

    // Each listener is removed before its view reference is dropped, since afterwards it could no
    // longer be reached.
    viewTvRateNow.setOnClickListener(null);
    viewTvRateNow = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewRlSpeedSpy.setOnClickListener(null);
    viewRlSpeedSpy = null;
    viewRlSpeedSignal.setOnClickListener(null);
    viewRlSpeedSignal = null;
    viewRlAppKill.setOnClickListener(null);
    viewRlAppKill = null;

    this.target = null;
  }
}
