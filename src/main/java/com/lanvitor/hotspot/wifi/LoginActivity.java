package com.lanvitor.hotspot.wifi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvitor.hotspot.wifi.fragments.LoginBaseFragment;
import com.lanvitor.hotspot.wifi.fragments.LoginPhoneVerifyFragment;
import com.lanvitor.hotspot.wifi.model.RequestOTPres;
import com.lanvitor.hotspot.wifi.model.RequestOtpReq;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.utils.DialogUtil;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;

import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up by phone. The first screen asks for name, mobile number and e-mail and has the server
 * send the OTP by SMS; the second, LoginPhoneVerifyFragment, waits for that SMS, verifies it and
 * registers the user. Both are shown in container_fragment.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The login screens in the order they were shown, the visible one on top. Edit-number on the
     * verify screen pops that screen and shows the one below it again.
     */
    public Stack<LoginBaseFragment> fragmentStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Also after a re-creation: the stack is not kept, so sign-up starts again from the number
        // screen rather than showing a verify screen that edit-number could not leave.
        pushFragment(new PhoneNumberFragment());
    }

    /**
     * Shows the fragment in container_fragment and keeps it on the stack, so edit-number can come
     * back to the screen below.
     */
    public void pushFragment(LoginBaseFragment fragment) {
        fragmentStack.push(fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).commitAllowingStateLoss();
    }

    /**
     * The visible login screen handles Back first (the verify screen asks before leaving); if it
     * does not, the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (fragmentStack.peek().consumeBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Asks for the name, mobile number and e-mail that LoginPhoneVerifyFragment takes as its
     * arguments, requests the OTP for the number, then shows the verify screen. The typed values
     * are kept in the instance, so they are there again after edit-number.
     */
    public static class PhoneNumberFragment extends LoginBaseFragment {

        private EditText mNameEdt;
        private EditText mPhoneEdt;
        private EditText mEmailEdt;

        private String mName = "";
        private String mPhone = "";
        private String mEmail = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.login_phone_layout, container, false);
            mNameEdt = (EditText) view.findViewById(R.id.login_name);
            mPhoneEdt = (EditText) view.findViewById(R.id.login_phone);
            mEmailEdt = (EditText) view.findViewById(R.id.login_email);
            mNameEdt.setText(mName);
            mPhoneEdt.setText(mPhone);
            mEmailEdt.setText(mEmail);
            view.findViewById(R.id.login_send_otp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSendOtpClick();
                }
            });
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mName = mNameEdt.getText().toString().trim();
            mPhone = mPhoneEdt.getText().toString().trim();
            mEmail = mEmailEdt.getText().toString().trim();
        }

        void onSendOtpClick() {
            mName = mNameEdt.getText().toString().trim();
            mPhone = mPhoneEdt.getText().toString().trim();
            mEmail = mEmailEdt.getText().toString().trim();
            if (TextUtils.isEmpty(mName)) {
                mNameEdt.setError(getString(R.string.login_enter_name));
            } else if (!mPhone.matches("\\d{10}")) {
                mPhoneEdt.setError(getString(R.string.login_enter_phone));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {
                // The verify screen checks this address and registers it, so it must be one.
                mEmailEdt.setError(getString(R.string.login_enter_email));
            } else if (!GeneralUtils.isInternetAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Internet Not available", Toast.LENGTH_LONG).show();
            } else {
                DialogUtil.showProgressDialogIndeterminate(null, getActivity(), getString(R.string.wait), getString(R.string.login_sending_otp), false, false);
                RequestOtpReq req = new RequestOtpReq();
                req.mobileNumber = mPhone;
                ApiService.getInstance().serviceRequest().requestOtp(req).enqueue(new Callback<RequestOTPres>() {
                    @Override
                    public void onResponse(Call<RequestOTPres> call, Response<RequestOTPres> response) {
                        DialogUtil.dismissProgressDialog();
                        if (getActivity() == null)
                            return;
                        if (response.isSuccessful() && response.body() != null && "1111".equals(response.body().responseCode)) {
                            showVerifyScreen();
                        } else {
                            Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestOTPres> call, Throwable t) {
                        DialogUtil.dismissProgressDialog();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        private void showVerifyScreen() {
            Bundle args = new Bundle();
            args.putString(LoginPhoneVerifyFragment.USER_NAME, mName);
            args.putString(LoginPhoneVerifyFragment.USER_PHONE, mPhone);
            args.putString(LoginPhoneVerifyFragment.USER_EMAIL, mEmail);
            LoginPhoneVerifyFragment verifyFragment = new LoginPhoneVerifyFragment();
            verifyFragment.setArguments(args);
            ((LoginActivity) getActivity()).pushFragment(verifyFragment);
        }

        /** Nothing to confirm here: Back closes sign-up. */
        @Override
        public boolean consumeBackPress() {
            return false;
        }
    }
}
