/*
 * Fills MainActivity's view fields from views found in source when constructed, and hooks click
 * handlers to the activity's methods; unbind undoes both. The constructor looks each view up by
 * id, and where a field has a type it casts the view to that type. It fails at the first view that
 * is missing or has the wrong type. Six clickable views are also kept in private fields so that
 * unbind can remove their listeners. Every click passes through a DebouncingOnClickListener before
 * it reaches the target method. The target is shared by both phases: unbind must come after
 * construction, can run only once, and leaves each bound field on the target null.
 */
package com.lanvitor.hotspot.wifi;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.plus.PlusOneButton;

import me.grantland.widget.AutofitTextView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Only wallet also has a field on the target; the other five views are bound to methods alone,
   * so these references are the only way unbind can reach them to remove their listeners.
   */
  private View walletView;

  private View speedTestView;

  private View wifiSignalView;

  private View wifiSpyView;

  private View socialMediaFirstView;

  private View socialMediaSecondView;

  /**
   * target is final so the anonymous listeners can capture it. Lookups run in order, and the first
   * missing or mistyped view throws, leaving any fields set before it already assigned on the
   * target.
   */
  public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a lookup and a listener, so the View
    // that was found can be cast for a field and also kept for its listener.
    View view;
    // The quoted description is used only in the exception message Butter Knife raises when the id
    // is not found or the view cannot be cast to the given class.
    target.mBottomSheetTxv = finder.findRequiredViewAsType(source, R.id.bottomSheetTxv, "field 'mBottomSheetTxv'", TextView.class);
    target.mBottomFrame = finder.findRequiredViewAsType(source, R.id.bottom_frame, "field 'mBottomFrame'", FrameLayout.class);
    target.mCollapsingToolbarLayout = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mFloatingActionMenu = finder.findRequiredViewAsType(source, R.id.fabMenu, "field 'mFloatingActionMenu'", FloatingActionMenu.class);
    target.mConnectedTo = finder.findRequiredViewAsType(source, R.id.connectedTxv, "field 'mConnectedTo'", TextView.class);
    target.mConnectedWifiTxv = finder.findRequiredViewAsType(source, R.id.connectedWifiTxv, "field 'mConnectedWifiTxv'", AutofitTextView.class);
    target.mAddRateHotspotBtn = finder.findRequiredViewAsType(source, R.id.rateHotspot, "field 'mAddRateHotspotBtn'", Button.class);
    target.mWebLogin = finder.findRequiredViewAsType(source, R.id.webLogin, "field 'mWebLogin'", Button.class);
    target.mContentParent = finder.findRequiredViewAsType(source, R.id.content_parent, "field 'mContentParent'", RelativeLayout.class);
    target.mContentFrame = finder.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", FrameLayout.class);
    target.mLocationNotAvailableLL = finder.findRequiredViewAsType(source, R.id.locationNotAvailable, "field 'mLocationNotAvailableLL'", LinearLayout.class);
    target.mToolBar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mFabHotspot = finder.findRequiredViewAsType(source, R.id.fabShoot, "field 'mFabHotspot'", FloatingActionButton.class);
    target.mSpeedometer = finder.findRequiredViewAsType(source, R.id.fabSpeed, "field 'mSpeedometer'", FloatingActionButton.class);
    target.mWifiToggle = finder.findRequiredViewAsType(source, R.id.fabToggle, "field 'mWifiToggle'", FloatingActionButton.class);
    target.mNetworkDiscoveryFab = finder.findRequiredViewAsType(source, R.id.fabNetworkDiscovery, "field 'mNetworkDiscoveryFab'", FloatingActionButton.class);
    // fabBackground is stored as a plain View, so no cast is made and only a missing id can fail
    // here.
    target.fabBackground = finder.findRequiredView(source, R.id.fabBackground, "field 'fabBackground'");
    target.mFabShare = finder.findRequiredViewAsType(source, R.id.fabShare, "field 'mFabShare'", FloatingActionButton.class);
    target.mCollapsedToolbarBarTxv = finder.findRequiredViewAsType(source, R.id.collapsedToolbarTxv, "field 'mCollapsedToolbarBarTxv'", TextView.class);
    target.mWalletAmount = finder.findRequiredViewAsType(source, R.id.wallet_amount, "field 'mWalletAmount'", TextView.class);
    target.mWalletUnit = finder.findRequiredViewAsType(source, R.id.wallet_unit, "field 'mWalletUnit'", TextView.class);
    target.mPlusOneButton = finder.findRequiredViewAsType(source, R.id.plus_one_button, "field 'mPlusOneButton'", PlusOneButton.class);
    target.anim = finder.findRequiredViewAsType(source, R.id.anim, "field 'anim'", ImageView.class);
    target.noWifi = finder.findRequiredViewAsType(source, R.id.no_wifi, "field 'noWifi'", ImageView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.version = finder.findRequiredViewAsType(source, R.id.drawer_version_code, "field 'version'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.drawer_name, "field 'name'", TextView.class);
    target.email = finder.findRequiredViewAsType(source, R.id.drawer_email, "field 'email'", TextView.class);
    target.phone = finder.findRequiredViewAsType(source, R.id.drawer_phone, "field 'phone'", TextView.class);
    // Looked up once as a View, then cast to LinearLayout for the field and kept uncast for the
    // listener. The description names both the field and the method, so the failure message points
    // at this binding.
    view = finder.findRequiredView(source, R.id.wallet, "field 'wallet' and method 'onWalletClick'");
    target.wallet = finder.castView(view, R.id.wallet, "field 'wallet'", LinearLayout.class);
    walletView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable task it posts to the view
    // has run, so a quick double tap calls onWalletClick once.
    walletView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWalletClick();
      }
    });
    target.bottomNavigationView = finder.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.mBottomNavigationLayout = finder.findRequiredViewAsType(source, R.id.bottom_navigation_layout, "field 'mBottomNavigationLayout'", RelativeLayout.class);
    // Binding to a method only: the view is not stored on the target, just in speedTestView, and
    // onSpeedTest takes no arguments.
    view = finder.findRequiredView(source, R.id.speedTest, "method 'onSpeedTest'");
    speedTestView = view;
    speedTestView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSpeedTest();
      }
    });
    view = finder.findRequiredView(source, R.id.wifiSignal, "method 'onWifiSignal'");
    wifiSignalView = view;
    wifiSignalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWifiSignal();
      }
    });
    view = finder.findRequiredView(source, R.id.wifiSpy, "method 'onWifiSpy'");
    wifiSpyView = view;
    wifiSpyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWifiSpy();
      }
    });
    // Both social media buttons go to the same onSocialMediaButtonsClick, which is passed the
    // clicked view; that view is the only thing that differs between the two listeners.
    view = finder.findRequiredView(source, R.id.socialMediaButton1, "method 'onSocialMediaButtonsClick'");
    socialMediaFirstView = view;
    socialMediaFirstView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // castParam casts the clicked View to the type of the method's first parameter. If the
        // type does not fit, it throws, and the message names doClick and
        // onSocialMediaButtonsClick.
        target.onSocialMediaButtonsClick(finder.castParam(view, "doClick", 0, "onSocialMediaButtonsClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.socialMediaButton2, "method 'onSocialMediaButtonsClick'");
    socialMediaSecondView = view;
    socialMediaSecondView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSocialMediaButtonsClick(finder.castParam(view, "doClick", 0, "onSocialMediaButtonsClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target reference is nulled at the end of unbind, so a second call throws here, before
    // any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each bound field lets the views be released while the activity object lives on. This
    // list matches the constructor's assignments one for one, so a field added there must also be
    // cleared here.
    target.mBottomSheetTxv = null;
    target.mBottomFrame = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mFloatingActionMenu = null;
    target.mConnectedTo = null;
    target.mConnectedWifiTxv = null;
    target.mAddRateHotspotBtn = null;
    target.mWebLogin = null;
    target.mContentParent = null;
    target.mContentFrame = null;
    target.mLocationNotAvailableLL = null;
    target.mToolBar = null;
    target.mFabHotspot = null;
    target.mSpeedometer = null;
    target.mWifiToggle = null;
    target.mNetworkDiscoveryFab = null;
    target.fabBackground = null;
    target.mFabShare = null;
    target.mCollapsedToolbarBarTxv = null;
    target.mWalletAmount = null;
    target.mWalletUnit = null;
    target.mPlusOneButton = null;
    target.anim = null;
    target.noWifi = null;
    target.recyclerView = null;
    target.version = null;
    target.name = null;
    target.email = null;
    target.phone = null;
    target.wallet = null;
    target.bottomNavigationView = null;
    target.mBottomNavigationLayout = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // captures target, and otherwise its view would keep the activity reachable. None of these six
    // is null here, since a constructor that returned has set all of them.
    walletView.setOnClickListener(null);
    walletView = null;
    speedTestView.setOnClickListener(null);
    speedTestView = null;
    wifiSignalView.setOnClickListener(null);
    wifiSignalView = null;
    wifiSpyView.setOnClickListener(null);
    wifiSpyView = null;
    socialMediaFirstView.setOnClickListener(null);
    socialMediaFirstView = null;
    socialMediaSecondView.setOnClickListener(null);
    socialMediaSecondView = null;

    // Cleared last so the check at the top rejects any later call.
    this.target = null;
  }
}
