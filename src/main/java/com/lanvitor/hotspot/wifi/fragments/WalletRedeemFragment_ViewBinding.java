/*
 * Connects a WalletRedeemFragment to its redeem layout. The constructor fills twelve view fields
 * by required id lookup. It routes clicks on the claim button, proceed button and info icon to
 * claimClick, proceedClick and infoClick, and routes operator and circle spinner selections, by
 * index, to OnOperatorSelected and OnCircleSelected. The five views that receive listeners are
 * also kept in the *Ref fields. That lets unbind detach those listeners after it has nulled the
 * fragment's fields, and a second unbind returns at once.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.utils.ExpandableHeightView;

public class WalletRedeemFragment_ViewBinding<T extends WalletRedeemFragment> implements Unbinder {
  protected T target;

  /**
   * References to the views that get listeners, kept only so that unbind can remove those
   * listeners.
   */
  private View claimBtnRef;
  private View operatorSpRef;
  private View circleSpRef;
  private View proceedBtnRef;
  private View infoRef;

  public WalletRedeemFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.amountTv = finder.findRequiredViewAsType(source, R.id.amount, "field 'amountTv'", TextView.class);
    target.storageTv = finder.findRequiredViewAsType(source, R.id.storage, "field 'storageTv'", TextView.class);
    target.animator = finder.findRequiredViewAsType(source, R.id.animator, "field 'animator'", ViewAnimator.class);
    view = finder.findRequiredView(source, R.id.claimBtn, "field 'claimBtn' and method 'claimClick'");
    target.claimBtn = finder.castView(view, R.id.claimBtn, "field 'claimBtn'", Button.class);
    claimBtnRef = view;
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap calls claimClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.claimClick();
      }
    });
    // The redeem list is bound as ExpandableHeightView; a layout view of another type makes the
    // cast fail here.
    target.listView = finder.findRequiredViewAsType(source, R.id.redeem_listview, "field 'listView'", ExpandableHeightView.class);
    target.phoneEdt = finder.findRequiredViewAsType(source, R.id.phone, "field 'phoneEdt'", EditText.class);
    view = finder.findRequiredView(source, R.id.operatorSp, "field 'operatorSp' and method 'OnOperatorSelected'");
    target.operatorSp = finder.castView(view, R.id.operatorSp, "field 'operatorSp'", Spinner.class);
    operatorSpRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnOperatorSelected(p2);
      }

      // No selection is ignored; the fragment keeps whatever state the last OnOperatorSelected
      // call left.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.circleSp, "field 'circleSp' and method 'OnCircleSelected'");
    target.circleSp = finder.castView(view, R.id.circleSp, "field 'circleSp'", Spinner.class);
    circleSpRef = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnCircleSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.proceedBtn, "field 'proceedBtn' and method 'proceedClick'");
    target.proceedBtn = finder.castView(view, R.id.proceedBtn, "field 'proceedBtn'", Button.class);
    proceedBtnRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedClick();
      }
    });
    target.progressPb = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressPb'", ProgressBar.class);
    target.animatorParent = finder.findRequiredViewAsType(source, R.id.animatorParent, "field 'animatorParent'", ViewAnimator.class);
    // The info icon is the last required view; a missing id here fails only after all earlier
    // fields have been assigned.
    view = finder.findRequiredView(source, R.id.info, "field 'info' and method 'infoClick'");
    target.info = finder.castView(view, R.id.info, "field 'info'", ImageView.class);
    infoRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so later calls return before touching the null *Ref
    // fields.
    if (target == null) return;
    target.amountTv = null;
    target.storageTv = null;
    target.animator = null;
    target.claimBtn = null;
    target.listView = null;
    target.phoneEdt = null;
    target.operatorSp = null;
    target.circleSp = null;
    target.proceedBtn = null;
    target.progressPb = null;
    target.animatorParent = null;
    target.info = null;

    // Each listener captures target, so clearing it together with its reference stops the views
    // from keeping the fragment reachable.
    claimBtnRef.setOnClickListener(null);
    claimBtnRef = null;
    ((AdapterView<?>) operatorSpRef).setOnItemSelectedListener(null);
    operatorSpRef = null;
    ((AdapterView<?>) circleSpRef).setOnItemSelectedListener(null);
    circleSpRef = null;
    proceedBtnRef.setOnClickListener(null);
    proceedBtnRef = null;
    infoRef.setOnClickListener(null);
    infoRef = null;

    this.target = null;
  }
}
