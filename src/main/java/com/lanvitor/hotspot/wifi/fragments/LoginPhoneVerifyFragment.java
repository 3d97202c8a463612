/*
 * Runs the phone-verification step of sign-up: it shows a 90-tick wait bar, scans recent SMS
 * messages on resume for a 4-digit code, verifies that code with the backend, and then collects
 * gender and age group before registering the user. The SMS scan in onResume posts an
 * AppLoginOtpEvent on EventBus, and onEvent, registered between onStart and onStop, turns it into
 * a verify request. A successful verify sets mOtpVerified, which either the otpTimer runnable or
 * onEvent itself uses to enable the continue button. onContinueClick then sends the profile with
 * the device flags gathered in onViewCreated, and on success stores the credentials and opens
 * MainActivity.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apsalar.sdk.Apsalar;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.LoginActivity;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.AppLoginOtpEvent;
import com.lanvitor.hotspot.wifi.events.SignInEvent;
import com.lanvitor.hotspot.wifi.model.AddUpdateUserReq;
import com.lanvitor.hotspot.wifi.model.AddUpdateUserRes;
import com.lanvitor.hotspot.wifi.model.QuickEmailRes;
import com.lanvitor.hotspot.wifi.model.RequestOTPres;
import com.lanvitor.hotspot.wifi.model.RequestOtpReq;
import com.lanvitor.hotspot.wifi.model.VerifyOTPReq;
import com.lanvitor.hotspot.wifi.model.VerifyOTPRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.DialogUtil;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.widgets.CheckableImageView;
import com.lanvitor.hotspot.wifi.widgets.CheckedTextView;
import com.lanvitor.hotspot.wifi.widgets.RoundCornerProgressBar;

import io.branch.referral.Branch;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginPhoneVerifyFragment extends LoginBaseFragment implements DialogInterface.OnCancelListener {

    /**
     * Argument keys for the name, phone and email this fragment reads from getArguments(); the
     * caller must put the values under these keys before the fragment is created.
     */
    public static String USER_NAME = "user_name";
    public static String USER_PHONE = "user_phone";
    public static String USER_EMAIL = "user_email";
    /**
     * Package names checked in onViewCreated; if any of them has a launch intent on the device,
     * isSuspicious is sent to the server as true.
     */
    private String[] suspiciousPackages = {"es.excellentapps.multipleaccounts", "com.lbe.parallel.intl", "com.excelliance.multiaccount", "com.cmcm.multiaccount", "fahrbot.apps.switchme", "com.freeparallelspacetips", "com.freeparallelspace.multiaccparallelspacetips",};

    @BindView(R.id.button_edit_num)
    TextView mVerifyNumber;

    @BindView(R.id.male)
    CheckableImageView mMaleView;

    @BindView(R.id.button_resend)
    TextView mOtpResend;

    @BindView(R.id.female)
    CheckableImageView mFemaleView;

    @BindView(R.id.age_group1)
    CheckedTextView mAgeGroup1;

    /**
     * Null until the user taps one of the gender views, then "male" or "female"; onContinueClick
     * refuses to submit while it is empty.
     */
    String gender;

    @BindView(R.id.age_group2)
    CheckedTextView mAgeGroup2;

    /**
     * Zero means no age group has been picked; the age views set it to 1 through 5, and
     * onContinueClick sends it as is.
     */
    int ageGroup = 0;

    @BindView(R.id.age_group3)
    CheckedTextView mAgeGroup3;

    @BindView(R.id.age_group4)
    CheckedTextView mAgeGroup4;

    @BindView(R.id.age_group5)
    CheckedTextView mAgeGroup5;

    @BindView(R.id.button_continue)
    Button mContinueBtn;
    @BindView(R.id.proBarr)
    RoundCornerProgressBar mOtpProgressBar;

    /**
     * isRooted is reset to false in onViewCreated and sent unchanged; isSuspicious is only ever
     * set to true and never cleared.
     */
    private boolean isRooted, isSuspicious;

    @BindView(R.id.verification_parent)
    LinearLayout mPhoneVerifyParent;

    @BindView(R.id.wait_for_sms)
    LinearLayout mPhoneVerifyLl;

    private Tracker mTracker;


    /**
     * Arguments captured in onCreate and read later for the phone, name and email, so the fragment
     * must be created with arguments.
     */
    private Bundle bundle;
    private Context context;
    private int progress = 0;
    /**
     * Set by onEvent after a successful verify; it decides whether the timer enables the continue
     * button, whether onResume scans the SMS inbox again, and which back-press dialog is shown.
     */
    private boolean mOtpVerified = false;
    /**
     * Starts true and is set false only when the email check returns "invalid"; performUserChecks
     * reads it to choose its event.
     */
    private boolean emailValid = true;
    private boolean isAbuse = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView and the network callbacks use this context; onAttach runs
        // before onCreateView, so it is set by then.
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means the subscriber is live before onResume posts the OTP event,
        // since onStart runs first; onStop unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.phone_verify_layout, container, false);
        App application = (App) getActivity().getApplication();
        // A screen view is sent each time the view is created, so coming back to this fragment
        // reports the screen again.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("LoginPhoneVerifyFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Binding must follow inflation and come before onViewCreated, which already uses the
        // bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one-second transition animates the removal of the wait-for-SMS layout once
        // verification is done and the button is enabled.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(1000);
        mVerifyNumber.setText(new StringBuilder().append("Verifying ").append(bundle.getString(USER_PHONE)).toString());
        mPhoneVerifyParent.setLayoutTransition(transition);
        // Starts the wait bar 800 ms after the view appears; otpTimer then reposts itself every
        // second until progress reaches 90.
        handler.postDelayed(otpTimer, 800);
        isRooted = false;
        for (String suspiciousPackage : suspiciousPackages) {
            // A non-null launch intent means the package is installed and has a launcher activity;
            // packages without one are not detected by this check.
            boolean isSuspiciousInstalled = (getActivity().getPackageManager().getLaunchIntentForPackage(suspiciousPackage) != null);
            if (isSuspiciousInstalled)
                isSuspicious = true;
        }

    }

    @OnClick(R.id.button_continue)
    void onContinueClick(Button button) {
        // The progress dialog is shown before validation, so each failed check below must dismiss
        // it again before showing its Snackbar.
        DialogUtil.showProgressDialogIndeterminate(this, context, context.getString(R.string.wait), "processing", false, false);
        AddUpdateUserReq req = new AddUpdateUserReq();
        req.userName = bundle.getString(USER_NAME, "");
        req.userPhone = bundle.getString(USER_PHONE, "");
        req.userEmail = bundle.getString(USER_EMAIL, "");
        req.referralId = UserPreference.getInstance(getActivity()).getUserReferrer();
        req.isRooted = isRooted;
        req.isSuspicious = isSuspicious;
        req.gcmToken = FirebaseInstanceId.getInstance().getToken();

        if (TextUtils.isEmpty(gender)) {
            DialogUtil.dismissProgressDialog();
            Snackbar.make(mPhoneVerifyParent, R.string.select_gender, Snackbar.LENGTH_SHORT).show();

        } else {
            // Any value other than "male" maps to 2; gender is only ever set to "male" or "female"
            // by the click handlers.
            req.gender = (gender.equalsIgnoreCase("male")) ? 1 : 2;

            if (ageGroup == 0) {
                DialogUtil.dismissProgressDialog();
                Snackbar.make(mPhoneVerifyParent, R.string.select_age_group, Snackbar.LENGTH_SHORT).show();

            } else {
                req.ageGroup = ageGroup;
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("SignUp")
                        .setAction("clicked on continue otp")
                        .build());
                Apsalar.event("SignUp");
                // Asks an email-verification service about the entered email; the base URL can be
                // overridden through a system property. The callback only changes emailValid, and
                // a failed or unsuccessful call leaves it true.
                ApiService.getInstance().serviceRequest(System.getProperty("wifive.email.url", "http://api.quickemailverification.com/")).emailVerify(bundle.getString(USER_EMAIL, ""), "YOUR_QUICKEMAILVERIFICATION_API_KEY").enqueue(new Callback<QuickEmailRes>() {
                    @Override
                    public void onResponse(Call<QuickEmailRes> call, Response<QuickEmailRes> response) {
                        if (response.isSuccessful()) {
                            QuickEmailRes emailRes = response.body();
                            // Only the result "invalid" marks the email bad; any other result
                            // keeps emailValid unchanged.
                            if (emailRes.getResult().equalsIgnoreCase("invalid")) {
                                emailValid = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<QuickEmailRes> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                // Sends the profile and observes on the main thread, because onNext and onError
                // touch views, dialogs and toasts.
                ApiService.getInstance().serviceRequest().addUpdateUser(req).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<AddUpdateUserRes>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissProgressDialog();
                        if (getActivity() != null)
                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onNext(Response<AddUpdateUserRes> res) {
                        if (res.code() == HttpURLConnection.HTTP_OK) {
                            final AddUpdateUserRes response = res.body();
                            // Codes 1111 and 0025 both count as success; 8888 takes the blocked
                            // path, and any other code only shows an error toast.
                            if (response.responseCode.equalsIgnoreCase("1111") || response.responseCode.equalsIgnoreCase("0025")) {
                                DialogUtil.dismissProgressDialog();
                                // isAbuse is stored before performUserChecks runs, since that
                                // method reads it to pick its event.
                                isAbuse = res.body().isAbuse;
                                Answers.getInstance().logCustom(new SignInEvent("SignInEvent"));

                                performUserChecks(response, req.userEmail);

                                UserPreference userPreference = UserPreference.getInstance(context);
                                userPreference.setEmailId(req.userEmail);
                                userPreference.setUserName(req.userName);
                                userPreference.setPhoneNumber(req.userPhone);
                                userPreference.setUserReferralLink(res.body().referrerUrl);

                                // Tokens and user id are saved only when an auth token came back;
                                // otherwise any values stored earlier stay as they were.
                                if(!TextUtils.isEmpty(response.authToken)){
                                    UserPreference.getInstance(getActivity()).setAuthToken(response.authToken);
                                    UserPreference.getInstance(getActivity()).setRenewToken(response.renewToken);
                                    UserPreference.getInstance(getActivity()).setUserId(response.userId);
                                }
                                if (!TextUtils.isEmpty(res.body().deviceId))
                                    userPreference.setDeviceId(res.body().deviceId);
                                // The login activity is finished before MainActivity is started,
                                // so it does not stay on the back stack.
                                getActivity().finish();
                                startActivity(new Intent(context, MainActivity.class));
                                JSONObject branchReferral = new JSONObject();
                                try {
                                    branchReferral.put("phone", req.userPhone);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reports the sign-up action to Branch with the phone number; if
                                // the JSON put fails, an empty object is sent.
                                Branch.getAutoInstance(getActivity()).userCompletedAction("SignUp", branchReferral);
                            } else if (response.responseCode.equalsIgnoreCase("8888")) {
                                DialogUtil.dismissProgressDialog();
                                // isBlocked is set before performUserChecks so that the W_B event
                                // can be chosen, but only if none of the earlier checks match.
                                isBlocked = true;
                                performUserChecks(response, req.userEmail);

                                // Saves a flag under "blocked_user" and closes the activity
                                // without opening MainActivity.
                                AppPreferenceManager.getInstance(context).saveBoolean("blocked_user", true);
                                Toast.makeText(getActivity(), "Some error occurred", Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            } else {
                                DialogUtil.dismissProgressDialog();
                                Toast.makeText(getActivity(), "Some error occurred", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            DialogUtil.dismissProgressDialog();
                            Toast.makeText(getActivity(), "Some error occurred", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends exactly one analytics event: the first condition that holds wins, in the order shown.
     * For example, a returning user whose app came from an installer sends W_O, even if isAbuse is
     * true.
     */
    private void performUserChecks(AddUpdateUserRes response, String userEmail) {
        // A null installer package name means the app was not installed through a store installer;
        // this check takes precedence over all the others.
        if (getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()) == null)
            Apsalar.event("W_OS");
        else if (!response.isNewUser)
            Apsalar.event("W_O");
        else if (GeneralUtils.emailPatternCheck(userEmail))
            Apsalar.event("W_S");
        else if (response.isReferred)
            Apsalar.event("W_R");
        else if (!emailValid)
            Apsalar.event("W_IE");
        else if (isAbuse)
            Apsalar.event("W_A");
        else if (isBlocked)
            Apsalar.event("W_B");
        else
            Apsalar.event("W_N");

    }

    private Handler handler = new Handler();
    /**
     * Advances the wait bar by one each second. When progress reaches 90 it stops reposting and
     * shows the resend button. On each tick before that, if the OTP is already verified, it
     * enables continue and removes the wait layout.
     */
    private Runnable otpTimer = new Runnable() {
        @Override
        public void run() {
            // Checked before incrementing, so the bar stops at 90; starting from 0 that takes 90
            // ticks, about 90 seconds after the first 800 ms delay.
            if (progress == 90) {
                handler.removeCallbacks(this);
                mOtpResend.setVisibility(View.VISIBLE);
            } else {
                // Repeats on every tick after verification; removeView on a view that is already
                // removed does nothing.
                if (mOtpVerified) {
                    mContinueBtn.setEnabled(true);
                    mContinueBtn.setClickable(true);
                    mPhoneVerifyParent.removeView(mPhoneVerifyLl);
                }
                mOtpProgressBar.setProgress(++progress);

                handler.postDelayed(this, 1000);
            }


        }
    };
    /**
     * Set only on the blocked response path, and read by performUserChecks.
     */
    private boolean isBlocked = false;

    /**
     * Returns to the previous login screen: pops this fragment from LoginActivity's stack and
     * shows the new top, so the stack must hold at least one fragment below this one.
     */
    @OnClick(R.id.button_edit_num)
    public void onEditNumberClick() {
        ((LoginActivity) getActivity()).fragmentStack.pop();
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, ((LoginActivity) getActivity()).fragmentStack.peek()).commitAllowingStateLoss();
    }

    /**
     * Reachable only once the timer has reached 90 and shown the button; the button is hidden
     * again at once, so repeated taps cannot send several requests.
     */
    @OnClick(R.id.button_resend)
    void onResendClick() {
        if (!GeneralUtils.isInternetAvailable(context)) {
            Toast.makeText(context, "Internet Not available", Toast.LENGTH_LONG).show();
        } else {
            mOtpResend.setVisibility(View.INVISIBLE);
            RequestOtpReq req = new RequestOtpReq();
            req.mobileNumber = bundle.getString(USER_PHONE);
            // The OTP request result is ignored in both callbacks; the code is expected to arrive
            // by SMS and be picked up in onResume.
            ApiService.getInstance().serviceRequest().requestOtp(req).enqueue(new Callback<RequestOTPres>() {
                @Override
                public void onResponse(Call<RequestOTPres> call, Response<RequestOTPres> response) {

                }

                @Override
                public void onFailure(Call<RequestOTPres> call, Throwable t) {

                }
            });
            // Resetting progress and reposting restarts the timer, which stopped itself at 90;
            // without this the resend button would never come back.
            progress = 0;
            handler.postDelayed(otpTimer, 1000);
        }
    }

    /**
     * Acts only when male is not yet checked, so tapping it again never clears the choice; it
     * checks male and unchecks female, like a radio pair.
     */
    @OnClick(R.id.male)
    void onMaleClick(CheckableImageView v) {
        if (!mMaleView.isChecked()) {
            v.setChecked(!v.isChecked());
            mFemaleView.setChecked(v.isChecked() ? false : true);
            gender = "male";
        }
    }

    @OnClick(R.id.female)
    void onFemaleClick(CheckableImageView v) {
        if (!mFemaleView.isChecked()) {
            v.setChecked(!v.isChecked());
            mMaleView.setChecked(v.isChecked() ? false : true);
            gender = "female";
        }
    }

    /**
     * Makes the five age views act as a radio group: tapping an unchecked view records its number
     * in ageGroup, checks it and unchecks the other four. Tapping the one already checked does
     * nothing, so a choice can be changed but not cleared.
     */
    @OnClick({R.id.age_group1, R.id.age_group2, R.id.age_group3, R.id.age_group4, R.id.age_group5})
    void onAgeGroupClick(CheckedTextView v) {

        switch (v.getId()) {
            case R.id.age_group1:
                if (!v.isChecked()) {
                    ageGroup = 1;
                    v.setChecked(!v.isChecked());
                    mAgeGroup2.setChecked(!v.isChecked());
                    mAgeGroup3.setChecked(!v.isChecked());
                    mAgeGroup4.setChecked(!v.isChecked());
                    mAgeGroup5.setChecked(v.isChecked() ? false : true);
                }
                break;

            case R.id.age_group2:
                if (!v.isChecked()) {
                    ageGroup = 2;
                    v.setChecked(!v.isChecked());
                    mAgeGroup1.setChecked(!v.isChecked());
                    mAgeGroup3.setChecked(!v.isChecked());
                    mAgeGroup4.setChecked(!v.isChecked());
                    mAgeGroup5.setChecked(v.isChecked() ? false : true);
                }
                break;

            case R.id.age_group3:
                if (!v.isChecked()) {
                    ageGroup = 3;
                    v.setChecked(!v.isChecked());
                    mAgeGroup2.setChecked(!v.isChecked());
                    mAgeGroup1.setChecked(!v.isChecked());
                    mAgeGroup4.setChecked(!v.isChecked());
                    mAgeGroup5.setChecked(v.isChecked() ? false : true);
                }
                break;

            case R.id.age_group4:
                if (!v.isChecked()) {
                    ageGroup = 4;
                    v.setChecked(!v.isChecked());
                    mAgeGroup2.setChecked(!v.isChecked());
                    mAgeGroup3.setChecked(!v.isChecked());
                    mAgeGroup1.setChecked(!v.isChecked());
                    mAgeGroup5.setChecked(v.isChecked() ? false : true);
                }
                break;

            case R.id.age_group5:
                if (!v.isChecked()) {
                    ageGroup = 5;
                    v.setChecked(!v.isChecked());
                    mAgeGroup2.setChecked(!v.isChecked());
                    mAgeGroup3.setChecked(!v.isChecked());
                    mAgeGroup4.setChecked(!v.isChecked());
                    mAgeGroup1.setChecked(v.isChecked() ? false : true);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped once verified, so returning to the fragment does not send the code for
        // verification again.
        if (!mOtpVerified) {
            // Reads the SMS inbox with no sort order given; this needs SMS read access, and if
            // that is missing the query may throw, which the catch below swallows.
            Cursor cursor = getActivity().getContentResolver().query(Uri.parse("content://sms/inbox"), null,
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {

                        do {
                            // The date column holds milliseconds since the epoch as text; it is
                            // turned into a Date and then into seconds elapsed.
                            long time = GeneralUtils.timeSinceinSeconds(new Date(Long.valueOf(cursor.getString(cursor.getColumnIndex("date")))));
                            // The loop stops at the first message older than 300 seconds, so only
                            // messages met before it are examined.
                            if (time > 300)
                                break;

                            // Takes the first 4-digit number of a recent message from WiFive as the OTP
                            if (cursor.getString(cursor.getColumnIndex("address")).contains("WiFive") && GeneralUtils.timeSinceinSeconds(new Date(Long.valueOf(cursor.getString(cursor.getColumnIndex("date")))))
                                    < 300) {

                                String messageContent = cursor.getString(cursor.getColumnIndex("body"));
                                // Takes the first run of four digits; for a body such as "code
                                // 4821 ref 99123" it yields "4821".
                                Pattern otpPattern = Pattern.compile("[0-9]{4}");
                                Matcher otpMatcher = otpPattern.matcher(messageContent);
                                if (otpMatcher.find()) {
                                    AppLoginOtpEvent otpEvent = new AppLoginOtpEvent();
                                    otpEvent.otp = otpMatcher.group().trim();
                                    // With EventBus's default thread mode, onEvent runs
                                    // synchronously here on the main thread, because this fragment
                                    // registered in onStart.
                                    EventBus.getDefault().post(otpEvent);
                                }
                                // Only the first matching message is used, whether or not a code
                                // was found in it.
                                break;
                            }

                        } while (cursor.moveToNext());
                    } else {
                        Log.e(getClass().getSimpleName(), "No SMS");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering pairs with the register call in onStart; an OTP event posted while stopped
        // is not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the timer so it does not touch the bound views after the fragment leaves its
        // activity.
        handler.removeCallbacks(otpTimer);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Always consumes the back press. Before verification, "No" only closes the dialog and "Yes"
     * finishes the activity; after verification, "Yes" runs the continue flow and "No" finishes
     * the activity.
     */
    @Override
    public boolean consumeBackPress() {
        if (!mOtpVerified)
            new AlertDialog.Builder(getActivity()).setTitle("Verification is in progress").setMessage("It will take matter of seconds, Do you really want to quit").setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).show();
        else
            new AlertDialog.Builder(getActivity()).setTitle("One step away").setMessage("Why leave a good app, Click yes to continue.").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // callOnClick fires the listener bound to the continue button, so gender and
                    // age checks still apply.
                    mContinueBtn.callOnClick();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).show();

        return true;
    }

    /**
     * Receives the code found by onResume and asks the server to verify it for the phone number in
     * the arguments.
     */
    @Subscribe
    public void onEvent(AppLoginOtpEvent otpEvent) {
        DialogUtil.showProgressDialogIndeterminate(null, getActivity(), "Please wait While we verify OTP", "Verifying OTP", false, false);
        VerifyOTPReq req = new VerifyOTPReq();
        req.otp = otpEvent.otp;
        req.mobileNumber = bundle.getString("user_phone");
        // retry(3) resubscribes after an error up to three times, so the request can be sent up to
        // four times before onError runs.
        ApiService.getInstance().serviceRequest().verifyOtp(req).retry(3).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<VerifyOTPRes>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissProgressDialog();
                DialogUtil.dismissAlertDialog();
                if (isResumed())
                    Toast.makeText(context, "Check you internet Connection", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<VerifyOTPRes> res) {
                VerifyOTPRes response = res.body();
                if (res.code() == HttpURLConnection.HTTP_OK) {
                    // Only code 0019 counts as verified; any other code or HTTP status just closes
                    // the progress dialog with no message.
                    if (response.responseCode.equalsIgnoreCase("0019")) {
                        Toast.makeText(context, "Hurray!! Phone Verification Successful.", Toast.LENGTH_LONG).show();
                        if (!TextUtils.isEmpty(response.deviceId))
                        UserPreference.getInstance(getActivity()).setDeviceId(response.deviceId);
                        mOtpVerified = true;
                        mContinueBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_background_circle_blue));
                        // If the timer has already stopped at 90, it will not run again, so the
                        // button is enabled here; otherwise the next timer tick does it.
                        if (progress >= 90) {
                            mContinueBtn.setEnabled(true);
                            mContinueBtn.setClickable(true);
                            mPhoneVerifyParent.removeView(mPhoneVerifyLl);

                        }
                    }
                }
                DialogUtil.dismissProgressDialog();

            }
        });
    }
}
