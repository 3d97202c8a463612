/*
 * Robolectric tests of the terms screen: a splash on a fresh install sends the user to
 * AcceptPolicyTermsActivity. There, accept stores the flag and returns to the splash, while
 * disagree closes without storing anything or starting anything.
 */
package com.lanvitor.hotspot.wifi;

import android.content.Intent;

import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Terms acceptance and the launch gate's terms step (the rest of the gate: SplashLaunchGateTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TermsAndLaunchGateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The backend is started so that the app's address settings point at the local server
        // before any activity is built.
        TestSupport.backend();
    }

    @Test
    public void firstLaunchShowsTermsAndAcceptReturnsToSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The terms aren't accepted here, so the splash starts the terms screen and finishes
        // during setup, with no idling needed.
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(AcceptPolicyTermsActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building with the splash's intent opens the terms screen the way the splash started it.
        AcceptPolicyTermsActivity activity = Robolectric.buildActivity(AcceptPolicyTermsActivity.class, terms).setup().get();
        activity.findViewById(R.id.btn_accept).performClick();

        assertTrue(UserPreference.getInstance(activity).isPolicyTermsAccepted());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesWithoutStoringTheFlag() {
        AcceptPolicyTermsActivity activity = Robolectric.buildActivity(AcceptPolicyTermsActivity.class).setup().get();
        activity.findViewById(R.id.btn_disagree).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(UserPreference.getInstance(activity).isPolicyTermsAccepted());
        // Disagree starts no activity, so the app just closes.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
