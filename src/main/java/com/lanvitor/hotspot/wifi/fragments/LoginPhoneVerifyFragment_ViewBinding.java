/*
 * Wires a phone-verification screen's views and clicks to a LoginPhoneVerifyFragment. The
 * constructor looks up each view by id in the source, stores the typed view in the fragment's
 * field and, for clickable views, attaches a listener that forwards to a fragment method. unbind
 * reverses this once: it clears the fragment's fields, detaches every listener it set and drops
 * the fragment reference. The fragment's fields and click methods are only live between
 * construction and unbind.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.widgets.CheckableImageView;
import com.lanvitor.hotspot.wifi.widgets.CheckedTextView;
import com.lanvitor.hotspot.wifi.widgets.RoundCornerProgressBar;

/**
 * Keeps the fragment in target until unbind sets it to null; that null is the mark that bindings
 * are already cleared.
 */
public class LoginPhoneVerifyFragment_ViewBinding<T extends LoginPhoneVerifyFragment> implements Unbinder {
  protected T target;

  /**
   * These view fields exist only so unbind can remove the listeners the constructor attached; they
   * duplicate the fragment's fields for views that also take clicks.
   */
  private View continueBtnView;

  private View otpResendView;

  private View maleClickView;

  private View femaleClickView;

  private View ageGroup1ClickView;

  private View ageGroup2ClickView;

  private View ageGroup3ClickView;

  private View ageGroup4ClickView;

  private View ageGroup5ClickView;

  private View editNumberClickView;

  /**
   * Each lookup either returns the view or throws, so a layout missing any of these ids fails here
   * rather than at first use.
   */
  public LoginPhoneVerifyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts, throwing IllegalStateException with the given
    // description if the id is absent or the view has another type.
    target.mOtpProgressBar = finder.findRequiredViewAsType(source, R.id.proBarr, "field 'mOtpProgressBar'", RoundCornerProgressBar.class);
    // One lookup serves both the mContinueBtn field and its click handler, which is why the
    // description names a field and a method.
    view = finder.findRequiredView(source, R.id.button_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = finder.castView(view, R.id.button_continue, "field 'mContinueBtn'", Button.class);
    continueBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click from the same
    // batch is still being handled, so a rapid double tap does not run onContinueClick twice in a
    // row.
    continueBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // castParam casts the clicked view to the handler's parameter type, throwing with the
        // method name if it does not match.
        target.onContinueClick(finder.<Button>castParam(view, "doClick", 0, "onContinueClick", 0));
      }
    });
    target.mVerifyNumber = finder.findRequiredViewAsType(source, R.id.verify_number, "field 'mVerifyNumber'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_resend, "field 'mOtpResend' and method 'onResendClick'");
    target.mOtpResend = finder.castView(view, R.id.button_resend, "field 'mOtpResend'", TextView.class);
    otpResendView = view;
    otpResendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onResendClick();
      }
    });
    view = finder.findRequiredView(source, R.id.male, "field 'mMaleView' and method 'onMaleClick'");
    target.mMaleView = finder.castView(view, R.id.male, "field 'mMaleView'", CheckableImageView.class);
    maleClickView = view;
    maleClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMaleClick(finder.<CheckableImageView>castParam(view, "doClick", 0, "onMaleClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.female, "field 'mFemaleView' and method 'onFemaleClick'");
    target.mFemaleView = finder.castView(view, R.id.female, "field 'mFemaleView'", CheckableImageView.class);
    femaleClickView = view;
    femaleClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFemaleClick(finder.<CheckableImageView>castParam(view, "doClick", 0, "onFemaleClick", 0));
      }
    });
    // All five age-group views call the same onAgeGroupClick; passing the clicked view is what
    // lets the fragment tell which group was chosen.
    view = finder.findRequiredView(source, R.id.age_group1, "field 'mAgeGroup1' and method 'onAgeGroupClick'");
    target.mAgeGroup1 = finder.castView(view, R.id.age_group1, "field 'mAgeGroup1'", CheckedTextView.class);
    ageGroup1ClickView = view;
    ageGroup1ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeGroupClick(finder.<CheckedTextView>castParam(view, "doClick", 0, "onAgeGroupClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.age_group2, "field 'mAgeGroup2' and method 'onAgeGroupClick'");
    target.mAgeGroup2 = finder.castView(view, R.id.age_group2, "field 'mAgeGroup2'", CheckedTextView.class);
    ageGroup2ClickView = view;
    ageGroup2ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeGroupClick(finder.<CheckedTextView>castParam(view, "doClick", 0, "onAgeGroupClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.age_group3, "field 'mAgeGroup3' and method 'onAgeGroupClick'");
    target.mAgeGroup3 = finder.castView(view, R.id.age_group3, "field 'mAgeGroup3'", CheckedTextView.class);
    ageGroup3ClickView = view;
    ageGroup3ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeGroupClick(finder.<CheckedTextView>castParam(view, "doClick", 0, "onAgeGroupClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.age_group4, "field 'mAgeGroup4' and method 'onAgeGroupClick'");
    target.mAgeGroup4 = finder.castView(view, R.id.age_group4, "field 'mAgeGroup4'", CheckedTextView.class);
    ageGroup4ClickView = view;
    ageGroup4ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeGroupClick(finder.<CheckedTextView>castParam(view, "doClick", 0, "onAgeGroupClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.age_group5, "field 'mAgeGroup5' and method 'onAgeGroupClick'");
    target.mAgeGroup5 = finder.castView(view, R.id.age_group5, "field 'mAgeGroup5'", CheckedTextView.class);
    ageGroup5ClickView = view;
    ageGroup5ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeGroupClick(finder.<CheckedTextView>castParam(view, "doClick", 0, "onAgeGroupClick", 0));
      }
    });
    target.mPhoneVerifyParent = finder.findRequiredViewAsType(source, R.id.verification_parent, "field 'mPhoneVerifyParent'", LinearLayout.class);
    target.mPhoneVerifyLl = finder.findRequiredViewAsType(source, R.id.wait_for_sms, "field 'mPhoneVerifyLl'", LinearLayout.class);
    // This view is bound only for its click; the fragment has no field for it, so unbind only
    // detaches its listener.
    view = finder.findRequiredView(source, R.id.button_edit_num, "method 'onEditNumberClick'");
    editNumberClickView = view;
    editNumberClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onEditNumberClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields lets the view tree be released while the fragment object
    // lives on.
    target.mOtpProgressBar = null;
    target.mContinueBtn = null;
    target.mVerifyNumber = null;
    target.mOtpResend = null;
    target.mMaleView = null;
    target.mFemaleView = null;
    target.mAgeGroup1 = null;
    target.mAgeGroup2 = null;
    target.mAgeGroup3 = null;
    target.mAgeGroup4 = null;
    target.mAgeGroup5 = null;
    target.mPhoneVerifyParent = null;
    target.mPhoneVerifyLl = null;

    // Removing the listeners cuts the reference each anonymous listener holds to the fragment
    // through target.
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    otpResendView.setOnClickListener(null);
    otpResendView = null;
    maleClickView.setOnClickListener(null);
    maleClickView = null;
    femaleClickView.setOnClickListener(null);
    femaleClickView = null;
    ageGroup1ClickView.setOnClickListener(null);
    ageGroup1ClickView = null;
    ageGroup2ClickView.setOnClickListener(null);
    ageGroup2ClickView = null;
    ageGroup3ClickView.setOnClickListener(null);
    ageGroup3ClickView = null;
    ageGroup4ClickView.setOnClickListener(null);
    ageGroup4ClickView = null;
    ageGroup5ClickView.setOnClickListener(null);
    ageGroup5ClickView = null;
    editNumberClickView.setOnClickListener(null);
    editNumberClickView = null;

    // Cleared last, so the guard above rejects any later unbind.
    this.target = null;
  }
}
