/*
 * Robolectric tests of the tutorial and the phone sign-up against the local backend server.
 * requestOtp fills in the number screen, asks for an OTP and waits until the verify fragment is
 * resumed on top of the LoginActivity's fragmentStack. The tests then read the code the backend
 * issued through lastOtp and deliver it as an SMS broadcast with TestSupport.receiveSms. Once the
 * verify screen enables Continue, continueWithProfile picks a gender and an age group and submits.
 * The results are checked in UserPreference, in the blocked_user flag of AppPreferenceManager and
 * in the activity each screen starts. Only launch accepts the terms; setUp just clears the
 * singletons and starts the backend.
 */
package com.lanvitor.hotspot.wifi;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.fragments.LoginPhoneVerifyFragment;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tutorial and the sign-up by phone (OTP by SMS, profile, e-mail, registration), with
 * their refusals: a wrong OTP, an invalid e-mail, a blocked number.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndPhoneLoginTest {

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mBackend = TestSupport.backend();
    }

    @Test
    public void tutorialPagesShowContinueStoresTheSkipAndTheNextLaunchGoesToLogin() throws Exception {
        Intent next = launch();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        // The adapter holds three pages, and child 0 of the pager is the first of them.
        assertEquals(3, tutorial.mViewPager.getAdapter().getCount());
        TextView page = (TextView) tutorial.mViewPager.getChildAt(0).findViewById(R.id.tutorial_page_text);
        assertEquals(tutorial.getString(R.string.tutorial_page_find), page.getText().toString());
        tutorial.findViewById(R.id.contButton).performClick();

        assertTrue(UserPreference.getInstance(tutorial).getTutorialSkip());
        assertEquals(LoginActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        // The stored skip now sends the next launch past the tutorial; with no signed-in user it
        // lands on login.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void smsOtpIsVerifiedThenTheProfileRegistersAndMainOpens() throws Exception {
        LoginPhoneVerifyFragment verify = requestOtp("9800000001", "asha@example.com");
        // The message is built from the code the backend really issued, so the verify screen must
        // read the code out of the SMS text.
        String sms = mBackend.lastOtp("9800000001") + " is your WiFive verification code.";
        TestSupport.receiveSms("AD-WiFive", sms);
        // The code is a secret: the system log, which other apps and tools read, does not get it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(sms));
        }
        // The one-second step moves the looper clock on each round, so delayed posts from the
        // verify screen run too.
        assertTrue(TestSupport.idleUntil(Duration.ofSeconds(1), () -> view(verify, R.id.button_continue).isEnabled()));
        // Once the code is verified, the waiting-for-SMS view is gone from the layout.
        assertNull(view(verify, R.id.wait_for_sms));

        continueWithProfile(verify);

        // Registration finishes asynchronously, so the test waits for the activity to finish
        // before reading where it went.
        assertTrue(TestSupport.idleUntil(() -> verify.getActivity().isFinishing()));
        Intent main = shadowOf(verify.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        UserPreference user = UserPreference.getInstance(verify.getActivity());
        assertEquals("Asha", user.getUserName());
        assertEquals("asha@example.com", user.getEmailId());
        assertFalse(user.getUserID().isEmpty());
        assertFalse(user.getAuthToken().isEmpty());
        assertFalse(user.getRenewToken().isEmpty());
    }

    @Test
    public void wrongOtpIsRefusedAndContinueStaysOff() throws Exception {
        LoginPhoneVerifyFragment verify = requestOtp("9800000002", "ravi@example.com");
        int verifies = mBackend.requestCount("otp/verify");
        // Adds one to the issued code and wraps it to four digits, so it always differs: an issued
        // 0420 gives 0421 and 9999 gives 0000.
        String wrong = String.format("%04d", (Integer.parseInt(mBackend.lastOtp("9800000002")) + 1) % 10000);
        TestSupport.receiveSms("AD-WiFive", wrong + " is your WiFive verification code.");

        // Waits until the verify call has reached the server and its progress dialog has closed.
        assertTrue(TestSupport.idleUntil(() -> mBackend.requestCount("otp/verify") > verifies
                && !ShadowDialog.getLatestDialog().isShowing()));
        // Moving the clock on 5 s lets any delayed work run, so Continue is shown to stay off
        // rather than merely not yet on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(view(verify, R.id.button_continue).isEnabled());
        assertNotNull(view(verify, R.id.wait_for_sms));
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyOtpIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The count taken before the click must be unchanged after it, proving no OTP request went
        // out.
        int requests = mBackend.requestCount("otp/sendRequest");
        // The address has no @, which the number screen rejects.
        EditText email = fillNumberScreen(login, "9800000004", "meera.example.com");

        login.findViewById(R.id.login_send_otp).performClick();

        assertEquals(login.getString(R.string.login_enter_email), email.getError().toString());
        assertEquals(requests, mBackend.requestCount("otp/sendRequest"));
        // The stack still holds only the number screen, so the verify screen never opened.
        assertEquals(1, login.fragmentStack.size());
    }

    @Test
    public void blockedNumberIsClosedOutAndTheNextLaunchCloses() throws Exception {
        LoginPhoneVerifyFragment verify = requestOtp("9800000003", "kiran@example.com");
        TestSupport.receiveSms("AD-WiFive", mBackend.lastOtp("9800000003") + " is your WiFive verification code.");
        assertTrue(TestSupport.idleUntil(Duration.ofSeconds(1), () -> view(verify, R.id.button_continue).isEnabled()));
        // The number is blocked only after the OTP is verified, so the refusal comes at
        // registration.
        mBackend.blockNumber("9800000003");

        continueWithProfile(verify);

        assertTrue(TestSupport.idleUntil(() -> verify.getActivity().isFinishing()));
        assertEquals("Some error occurred", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify.getActivity()).getNextStartedActivity());
        // The blocked flag is stored and no profile is saved, which is what makes the next splash
        // close at once.
        assertTrue(AppPreferenceManager.getInstance(verify.getActivity()).getBoolean("blocked_user", false));
        assertTrue(UserPreference.getInstance(verify.getActivity()).getUserName().isEmpty());
        // Android runs no further lifecycle step for an activity that finishes in onCreate.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).create().get().isFinishing());
    }

    /**
     * Launches the app as a user who accepted the terms and granted its permissions; returns what
     * the splash opens.
     */
    private static Intent launch() throws Exception {
        // Terms and permissions are set for each launch, so the splash goes past them to routing.
        TestSupport.acceptTermsAndGrantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(splash::isFinishing));
        return shadowOf(splash).getNextStartedActivity();
    }

    private static EditText fillNumberScreen(LoginActivity login, String phone, String email) {
        ((EditText) login.findViewById(R.id.login_name)).setText("Asha");
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        EditText emailEdt = (EditText) login.findViewById(R.id.login_email);
        emailEdt.setText(email);
        return emailEdt;
    }

    /** The number screen asks the backend for an OTP and shows the verify screen. */
    private LoginPhoneVerifyFragment requestOtp(String phone, String email) throws Exception {
        // Each call builds its own LoginActivity, so the state of one sign-up does not carry over
        // into the next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillNumberScreen(login, phone, email);
        login.findViewById(R.id.login_send_otp).performClick();
        assertTrue(TestSupport.idleUntil(() -> login.fragmentStack.peek() instanceof LoginPhoneVerifyFragment
                && login.fragmentStack.peek().isResumed()));
        // A code recorded for this number shows the backend really issued one.
        assertNotNull(mBackend.lastOtp(phone));
        return (LoginPhoneVerifyFragment) login.fragmentStack.peek();
    }

    private static void continueWithProfile(LoginPhoneVerifyFragment verify) {
        view(verify, R.id.male).performClick();
        // Idling between clicks runs the main-looper post that re-opens ButterKnife's click
        // debouncing; without it the next click would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
        view(verify, R.id.age_group2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(verify, R.id.button_continue).performClick();
    }

    private static View view(LoginPhoneVerifyFragment verify, int id) {
        return verify.getView().findViewById(id);
    }
}
