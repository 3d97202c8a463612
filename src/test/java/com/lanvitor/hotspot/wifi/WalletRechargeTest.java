/*
 * Robolectric tests that drive the wallet through MainScreen, against TestSupport's backend, and
 * read the results back from the screen. The main test runs from a reward the backend grants,
 * through claiming it into the balance and choosing operator, circle, number and plan, to the
 * confirmation and recharge history. Other tests cover a short number, a circle without plans, a
 * 401 answer, leaving while the redeem reply is pending, and parcelling the plan and history
 * replies. Each step waits with idleUntil, which runs the main looper until its condition holds,
 * because the screens load asynchronously. Only while an added WalletFragment is on top can the
 * helpers find the wallet's tabs.
 */
package com.lanvitor.hotspot.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.fragments.DataRedeemFragment;
import com.lanvitor.hotspot.wifi.fragments.RechargeConfirmationFragment;
import com.lanvitor.hotspot.wifi.fragments.RechargeHistoryFragment;
import com.lanvitor.hotspot.wifi.fragments.WalletFragment;
import com.lanvitor.hotspot.wifi.fragments.WalletRedeemFragment;
import com.lanvitor.hotspot.wifi.fragments.WifiFragment;
import com.lanvitor.hotspot.wifi.model.DataPackReq;
import com.lanvitor.hotspot.wifi.model.RechargeHistoryRes;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListReq;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListRes;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.lanvitor.hotspot.wifi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet, its rewards and a data recharge paid from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

    /**
     * Created in each test after sign-up; the helpers read its top fragment and activity, so it
     * must be set before openWallet or tab is called.
     */
    private MainScreen mMain;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the tests that sign up each use their own number.
        TestSupport.reset();
        TestSupport.backend();
    }

    @Test
    public void claimRechargeFromTheBalanceAndSeeItInTheHistory() throws Exception {
        SignedInUser user = SignedInUser.signUp(RuntimeEnvironment.getApplication(), "9000000191");
        TestSupport.backend().addReward(user.userId, "Hotspot usage", 150);
        mMain = new MainScreen();

        View wallet = openWallet();
        TextView amount = (TextView) wallet.findViewById(R.id.amount);
        assertTrue(idleUntil(() -> ((ListView) wallet.findViewById(R.id.redeem_listview)).getCount() == 1));
        // Before the claim the balance reads 0; the claim moves the 150 into it.
        assertEquals("0", amount.getText().toString());
        wallet.findViewById(R.id.claimBtn).performClick();
        assertTrue(idleUntil(() -> "150".equals(amount.getText().toString())));

        // The first operator and circle (AIRTEL, Delhi) have 2G, 3G and 4G plans.
        Spinner operators = (Spinner) wallet.findViewById(R.id.operatorSp);
        // The operator spinner fills asynchronously; the test proceeds only once it has entries
        // and AIRTEL is selected.
        assertTrue(idleUntil(() -> operators.getCount() > 0 && "AIRTEL".equals(operators.getSelectedItem())));
        ((EditText) wallet.findViewById(R.id.phone)).setText("9876543210");
        wallet.findViewById(R.id.proceedBtn).performClick();
        // A valid 10-digit number opens DataRedeemFragment, whose ViewPager gets one page per
        // network type, three for AIRTEL in Delhi.
        ViewPager plans = (ViewPager) mMain.show(DataRedeemFragment.class).findViewById(R.id.view_pager);
        assertTrue(idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3));
        assertEquals("2G", plans.getAdapter().getPageTitle(0));

        // The 2G plan: 100 MB for 23, for a number stored as postpaid.
        RuntimeEnvironment.getApplication().getSharedPreferences("current_user", Context.MODE_PRIVATE)
                .edit().putBoolean("IS_POSTPAID", true).commit();
        // instantiateItem hands back the page fragment at index 0, the 2G plans, whose list holds
        // one pack.
        ListView twoG = (ListView) ((Fragment) plans.getAdapter().instantiateItem(plans, 0)).getView().findViewById(R.id.listview);
        assertTrue(idleUntil(() -> twoG.getCount() == 1));
        // The plan row tap opens the confirmation, and the IS_POSTPAID flag committed just before
        // ends up in the DataPackReq it carries.
        twoG.performItemClick(null, 0, 0);
        View confirmation = mMain.show(RechargeConfirmationFragment.class);
        assertEquals("9876543210", ((TextView) confirmation.findViewById(R.id.phone_tv)).getText().toString());
        assertTrue(((DataPackReq) mMain.top().getArguments().getParcelable("recharge_request")).postpaid);
        confirmation.findViewById(R.id.update_recharge).performClick();
        MainScreen.confirmDialog("Are you sure you want to continue with this plan?");
        // Both the redeem/data call reaching the backend and the app's result dialog are needed
        // before that dialog is dismissed.
        assertTrue(idleUntil(() -> TestSupport.backend().requestCount("redeem/data") > 0 && ShadowDialog.getLatestDialog().isShowing()));
        MainScreen.confirmDialog("Your recharge will be processed soon.");
        // Returns to the root screen, where the header reads the balance left after the recharge.
        mMain.show(WifiFragment.class);
        // Back on the root, the header shows the balance the recharge left.
        assertTrue(idleUntil(() -> "50".equals(mMain.activity.mWalletAmount.getText().toString())));

        View walletAgain = openWallet();
        assertTrue(idleUntil(() -> "50".equals(((TextView) walletAgain.findViewById(R.id.amount)).getText().toString())));
        // The history tab is found through tab, which yields null until the reopened
        // WalletFragment has added it with a view.
        ListView history = (ListView) tab(RechargeHistoryFragment.class).getView().findViewById(R.id.list_view);
        assertTrue(idleUntil(() -> history.getCount() == 1));
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.phone_number_tv)).getText().toString());
        // The history row joins the operator and the data into one text, here "AIRTEL, 100 MB".
        assertEquals("AIRTEL, 100 MB", ((TextView) row.findViewById(R.id.zone_tv)).getText().toString());
    }

    @Test
    public void refusesAShortNumberAndTellsOfAnOperatorWithoutPlans() throws Exception {
        SignedInUser.signUp(RuntimeEnvironment.getApplication(), "9000000192");
        mMain = new MainScreen();
        View wallet = openWallet();
        Spinner circles = (Spinner) wallet.findViewById(R.id.circleSp);
        // The circle spinner also loads asynchronously, with Delhi first; index 1 is picked later
        // as the circle where AIRTEL has no plans.
        assertTrue(idleUntil(() -> circles.getCount() > 0 && "Delhi".equals(circles.getSelectedItem())));
        EditText phone = (EditText) wallet.findViewById(R.id.phone);

        // Five digits fail the length check, so the field gets an error and WalletFragment stays
        // on top.
        phone.setText("98765");
        wallet.findViewById(R.id.proceedBtn).performClick();
        // Runs the click's posted work before the error is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(phone.getError());
        assertTrue(mMain.top() instanceof WalletFragment);

        // AIRTEL has no plans in Mumbai.
        circles.setSelection(1);
        phone.setText("9876543210");
        wallet.findViewById(R.id.proceedBtn).performClick();
        // With no plans for the chosen circle, DataRedeemFragment shows error_tv instead of plan
        // pages.
        TextView message = (TextView) mMain.show(DataRedeemFragment.class).findViewById(R.id.error_tv);
        assertTrue(idleUntil(message::isShown));
        assertTrue(message.getText().toString().startsWith("No plans available"));
    }

    @Test
    public void showsTheFailureWhenTheServerRefusesTheRequest() throws Exception {
        SignedInUser.signUp(RuntimeEnvironment.getApplication(), "9000000193");
        mMain = new MainScreen();
        // A token the stand-in no longer takes: it answers with HTTP 401.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setAuthToken("expired-token");
        // openWallet is not used: it waits for the redeem tab's progress bar to go. Here the wait
        // is for the history tab, whose ViewAnimator shows child 1 once the 401 arrives.
        mMain.activity.findViewById(R.id.wallet).performClick();
        assertTrue(idleUntil(() -> tab(RechargeHistoryFragment.class) != null && ((ViewAnimator) tab(RechargeHistoryFragment.class)
                .getView().findViewById(R.id.parent)).getDisplayedChild() == 1));

        RechargeVoucherListReq request = new RechargeVoucherListReq();
        request.mobileNo = "9876543210";
        request.operator = "AIRTEL";
        request.circle = "Delhi";
        // Posting LaunchFragmentEvent on the default EventBus opens the screen directly, skipping
        // the wallet form.
        EventBus.getDefault().post(new LaunchFragmentEvent(DataRedeemFragment.buildInfo(request)));
        ViewAnimator plans = (ViewAnimator) mMain.show(DataRedeemFragment.class).findViewById(R.id.animator);
        // Child 3 of the plans animator is the view the 401 answer leads to.
        assertTrue(idleUntil(() -> plans.getDisplayedChild() == 3));

        EventBus.getDefault().post(new LaunchFragmentEvent(RechargeConfirmationFragment.buildInfo(pack())));
        View confirmation = mMain.show(RechargeConfirmationFragment.class);
        confirmation.findViewById(R.id.update_recharge).performClick();
        MainScreen.confirmDialog("Are you sure you want to continue with this plan?");
        // After the refused redeem call the confirmation's animator moves to child 1.
        assertTrue(idleUntil(() -> ((ViewAnimator) confirmation.findViewById(R.id.animator)).getDisplayedChild() == 1));
    }

    @Test
    public void leavingWhileTheRechargeIsAnsweredIsNoCrash() throws Exception {
        SignedInUser user = SignedInUser.signUp(RuntimeEnvironment.getApplication(), "9000000194");
        TestSupport.backend().addReward(user.userId, "Hotspot usage", 150);
        mMain = new MainScreen();
        View wallet = openWallet();
        assertTrue(idleUntil(() -> ((ListView) wallet.findViewById(R.id.redeem_listview)).getCount() == 1));
        wallet.findViewById(R.id.claimBtn).performClick();
        assertTrue(idleUntil(() -> "150".equals(((TextView) wallet.findViewById(R.id.amount)).getText().toString())));
        EventBus.getDefault().post(new LaunchFragmentEvent(RechargeConfirmationFragment.buildInfo(pack())));
        mMain.show(RechargeConfirmationFragment.class).findViewById(R.id.update_recharge).performClick();
        // Lets the click's work run so the confirmation dialog exists before its positive button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the tap's task runs: the request goes out, and its answer waits on the main thread.
        shadowOf(Looper.getMainLooper()).runOneTask();

        // The stand-in has the request; before its answer is handed to the screen, the user goes back.
        for (int i = 0; i < 500 && TestSupport.backend().requestCount("redeem/data") == 0; i++) {
            // The request reaches the backend off the main thread, so this polls for up to 500 ×
            // 10 ms, about 5 s.
            Thread.sleep(10);
        }
        assertTrue(TestSupport.backend().requestCount("redeem/data") > 0);
        // Going back pops the confirmation before its reply is delivered;
        // executePendingTransactions makes the removal take effect at once.
        mMain.activity.onBackPressed();
        mMain.activity.getSupportFragmentManager().executePendingTransactions();
        // The answer then runs on the main thread; what it throws goes to the thread's handler (a crash on a device).
        Throwable[] crash = new Throwable[1];
        // The current handler is kept so the finally block can put it back for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Anything a looper task throws is recorded here instead of ending the test run, and the
        // assertion at the end checks it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // At most 100 rounds of idling and 10 ms sleeps, about 1 s; the loop ends early once
            // something is thrown.
            for (int i = 0; i < 100 && crash[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void repliesKeepTheirPlansAndHistoryInAParcel() {
        // Packs whose reply lacks the amount or the data, and a history of one recharge.
        Gson gson = new Gson();
        // Gson's fromJson parses leniently, so the single-quoted JSON is accepted; each list's
        // pack omits a field to test the null case.
        RechargeVoucherListRes plans = gson.fromJson("{'responseCode':'1111','twoGList':[{'data':100}],"
                + "'threeGList':[{'amount':49}],'fourGList':[{'data':1024}]}", RechargeVoucherListRes.class);
        RechargeHistoryRes history = gson.fromJson("{'responseCode':'1111','redeemptionList':"
                + "[{'status':'requested','operator':'AIRTEL','data':'100','mobileNo':'9876543210'}]}", RechargeHistoryRes.class);
        // Both replies go into one Parcel; setDataPosition(0) rewinds it so they are read back in
        // the order written.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(plans, 0);
        parcel.writeParcelable(history, 0);
        parcel.setDataPosition(0);
        // The test's class loader is passed so readParcelable can find the app's Parcelable
        // classes.
        RechargeVoucherListRes plansRead = parcel.readParcelable(getClass().getClassLoader());
        RechargeHistoryRes historyRead = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        assertEquals(Double.valueOf(49), plansRead.threeGPackList.get(0).amount);
        // The fourG pack came without an amount, and it is still null after the round trip.
        assertNull(plansRead.fourGPackList.get(0).amount);
        assertEquals(1, historyRead.redeemptionArrayList.size());
        assertEquals("AIRTEL", historyRead.redeemptionArrayList.get(0).operator);
    }

    /**
     * Taps the wallet in the header and returns the redeem tab's view once its wallet has loaded.
     */
    private View openWallet() throws InterruptedException {
        mMain.activity.findViewById(R.id.wallet).performClick();
        // tab returns null until the wallet's redeem page is added, and the progress bar is gone
        // once its wallet data has loaded.
        assertTrue(idleUntil(() -> tab(WalletRedeemFragment.class) != null
                && tab(WalletRedeemFragment.class).getView().findViewById(R.id.progressBar).getVisibility() == View.GONE));
        return tab(WalletRedeemFragment.class).getView();
    }

    /**
     * The 2G plan of AIRTEL in Delhi (100 MB for 23) for 9876543210, as its list hands it on.
     */
    private static DataPackReq pack() {
        DataPackReq pack = new DataPackReq();
        pack.mobileNo = "9876543210";
        pack.operator = "AIRTEL";
        pack.amount = 23;
        pack.data = 100;
        return pack;
    }

    /**
     * Returns the page of the given type under the top WalletFragment if it has a view, otherwise
     * null, so it can be polled inside idleUntil.
     */
    private Fragment tab(Class<? extends Fragment> type) {
        Fragment top = mMain.top();
        // A WalletFragment that is not added is skipped, so pages of a removed wallet screen are
        // never returned.
        if (!(top instanceof WalletFragment) || !top.isAdded()) return null;
        for (Fragment page : top.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) return page;
        }
        return null;
    }
}
