/*
 * Exercises MainActivity: bottom tabs, drawer rows, launch extras, Home and Discover rows, the FAB
 * menu, the info item and the wallet header. It also checks how back and ClearFragmentStackEvent
 * move through the screen stack. Screens open by taps or by posting LaunchFragmentEvent on the
 * default EventBus. Each check reads the fragment in content_frame after idling the main looper.
 * Activities are started through start so tearDown can take each through pause, stop and destroy.
 */
package com.lanvitor.hotspot.wifi;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.events.ClearFragmentStackEvent;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.fragments.AppKill;
import com.lanvitor.hotspot.wifi.fragments.DiscoverFragment;
import com.lanvitor.hotspot.wifi.fragments.FragmentSpeedTest;
import com.lanvitor.hotspot.wifi.fragments.FreeDataReferralFragment;
import com.lanvitor.hotspot.wifi.fragments.HomeFragment;
import com.lanvitor.hotspot.wifi.fragments.HotspotsMapfragment;
import com.lanvitor.hotspot.wifi.fragments.NetworkScanFragment;
import com.lanvitor.hotspot.wifi.fragments.WalletFragment;
import com.lanvitor.hotspot.wifi.fragments.WalletRedeemFragment;
import com.lanvitor.hotspot.wifi.fragments.WifiFragment;
import com.lanvitor.hotspot.wifi.fragments.WifiStrengthFragment;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lanvitor.hotspot.wifi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen (with its FAB menu, info item and wallet header), Home and Discover, through
 * MainActivity, and the rules of its screen stack: back pops one screen at a time down to the
 * root and then leaves; a clear goes back to the current root.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Controllers of activities tearDown still has to destroy.
     */
    private final List<ActivityController<MainActivity>> mStarted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.backend();
    }

    /**
     * A started MainActivity stays subscribed to EventBus until it stops.
     */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : mStarted) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup runs the activity up to resumed and visible.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    private static Fragment shown(MainActivity activity) {
        // Idling first lets pending fragment transactions and posted work finish before the top
        // screen is read.
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void tab(MainActivity activity, int id) {
        // Unlike click this does not idle; callers read the result through shown, which does.
        activity.bottomNavigationView.findViewById(id).performClick();
    }

    @Test
    public void opensOnTheWifiTabSwitchesTabsAndOpensADrawerRowWithItsTitle() {
        // With no extras the activity opens on WifiFragment.
        MainActivity activity = start(new Intent());
        assertTrue(shown(activity) instanceof WifiFragment);

        tab(activity, R.id.menu_connect_now);
        assertTrue(shown(activity) instanceof HomeFragment);
        tab(activity, R.id.menu_discover);
        assertTrue(shown(activity) instanceof DiscoverFragment);
        // action_free is the Wi-Fi tab's item.
        tab(activity, R.id.action_free);
        assertTrue(shown(activity) instanceof WifiFragment);
        assertEquals(View.VISIBLE, activity.mBottomNavigationLayout.getVisibility());

        // Drawer row 3 opens Invite Friends, with its title in the collapsed toolbar and the
        // bottom navigation hidden.
        activity.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(shown(activity) instanceof FreeDataReferralFragment);
        assertEquals("Invite Friends", activity.mCollapsedToolbarBarTxv.getText().toString());
        assertEquals(View.VISIBLE, activity.mCollapsedToolbarBarTxv.getVisibility());
        assertEquals(View.GONE, activity.mBottomNavigationLayout.getVisibility());
    }

    @Test
    public void eachNotificationExtraOpensItsScreen() {
        // Parallel arrays: each boolean extra, set to true, must open the screen at the same
        // index.
        String[] extras = {"speed", "spy", "signal", "phone_boost", "wallet", "invite"};
        Class<?>[] screens = {FragmentSpeedTest.class, NetworkScanFragment.class, WifiStrengthFragment.class,
                AppKill.class, WalletFragment.class, FreeDataReferralFragment.class};
        for (int i = 0; i < extras.length; i++) {
            MainActivity activity = start(new Intent().putExtra(extras[i], true));
            assertEquals(extras[i], screens[i], shown(activity).getClass());
            // Each activity is destroyed inside the loop and taken off mStarted. Only one is then
            // subscribed to EventBus at a time, and tearDown doesn't destroy it twice.
            mStarted.remove(0).pause().stop().destroy();
        }
    }

    @Test
    public void homeShortcutsOpenTheirScreensTheToggleAsksForAccessAndTheCardIsDismissed() {
        // The auto-start card is shown on Xiaomi and LeTV devices.
        ShadowBuild.setBrand("xiaomi");
        // With this brand the Home tab shows the auto-start card.
        MainActivity activity = start(new Intent());
        tab(activity, R.id.menu_connect_now);
        shown(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rltv_auto_start).getVisibility());

        // Parallel arrays: each Home row opens the screen at the same index, and back returns to
        // Home every time.
        int[] rows = {R.id.rltv_hotspot_password, R.id.rltv_hotspot_status, R.id.rltv_hotspot_data_folder, R.id.rltv_share};
        Class<?>[] screens = {FragmentSpeedTest.class, AppKill.class, NetworkScanFragment.class, WifiStrengthFragment.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            assertEquals(screens[i], shown(activity).getClass());
            activity.onBackPressed();
            assertTrue(shown(activity) instanceof HomeFragment);
        }

        // Robolectric's device allows writing settings; this user has not.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Without write-settings access the hotspot row asks first; the positive button opens the
        // system's write-settings page for this package.
        click(activity, R.id.rltv_hotspot);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.lanvitor.hotspot.wifi", settings.getDataString());

        // Tapping the card stores auto_start_do_not_remind and opens the brand's security app.
        // After leaving Home and coming back, the card stays hidden.
        click(activity, R.id.rltv_auto_start);
        assertTrue(AppPreferenceManager.getInstance(activity).getBoolean("auto_start_do_not_remind", false));
        assertEquals("com.miui.securitycenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        tab(activity, R.id.menu_discover);
        tab(activity, R.id.menu_connect_now);
        shown(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rltv_auto_start).getVisibility());
    }

    @Test
    public void discoverRowsOpenTheMapShareTheHomeTabAndRating() throws Exception {
        MainActivity activity = start(new Intent());
        tab(activity, R.id.menu_discover);
        shown(activity);

        click(activity, R.id.rl_find_hotspot_map);
        assertTrue(shown(activity) instanceof HotspotsMapfragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof DiscoverFragment);

        // Share opens a chooser wrapping a send intent whose text starts with share_email_text.
        click(activity, R.id.rl_find_hotspot_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_email_text)));

        // Above 4 stars (4.5 is where the bar starts) opens the store page.
        click(activity, R.id.rl_find_hotspot_rate_us);
        // The rating bar is left at its starting value.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_rate).performClick();
        assertEquals("market://details?id=com.lanvitor.hotspot.wifi", shadowOf(activity).getNextStartedActivity().getDataString());

        // 4 stars or fewer asks for feedback, which goes to the server.
        click(activity, R.id.rl_find_hotspot_rate_us);
        // At 3 stars the rating dialog gives way to a feedback dialog, whose text must reach the
        // backend once it closes.
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3f);
        rating.findViewById(R.id.textview_rate).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edt_feed_back)).setText("Slow in the evening");
        feedback.findViewById(R.id.textview_feedback).performClick();
        assertTrue(TestSupport.idleUntil(() -> !feedback.isShowing()));
        assertTrue(TestSupport.backend().feedbackTexts().contains("Slow in the evening"));

        // Add hotspot switches to the Home tab and selects its bottom item.
        click(activity, R.id.rl_find_hotspot_add_hotspot);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(R.id.menu_connect_now, activity.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void backClosesTheDrawerThenPopsOneScreenAtATimeToTheRootThenLeaves() {
        MainActivity activity = start(new Intent());
        // Each LaunchFragmentEvent pushes a screen above the Wi-Fi root, giving a stack of three.
        EventBus.getDefault().post(new LaunchFragmentEvent(WalletFragment.buildInfo()));
        EventBus.getDefault().post(new LaunchFragmentEvent(FreeDataReferralFragment.buildInfo()));
        assertTrue(shown(activity) instanceof FreeDataReferralFragment);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The close animation runs as the drawer is drawn.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer's close animation forward, which no draw pass does here.
        drawer.computeScroll();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(activity) instanceof FreeDataReferralFragment);

        // Back pops Invite Friends, then Wallet; at the root it finishes the activity.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof WalletFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof WifiFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearGoesBackToTheCurrentRoot() {
        MainActivity activity = start(new Intent());
        tab(activity, R.id.menu_discover);
        // Discover is the root here, so the clear returns to it rather than to the Wi-Fi tab and
        // shows the bottom navigation again.
        EventBus.getDefault().post(new LaunchFragmentEvent(WalletFragment.buildInfo()));
        EventBus.getDefault().post(new LaunchFragmentEvent(FreeDataReferralFragment.buildInfo()));
        assertTrue(shown(activity) instanceof FreeDataReferralFragment);

        EventBus.getDefault().post(new ClearFragmentStackEvent());
        assertTrue(shown(activity) instanceof DiscoverFragment);
        assertEquals(View.VISIBLE, activity.mBottomNavigationLayout.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the FAB menu and taps one of its items; the menu's close animation is let run.
     */
    private static void fab(MainActivity activity, int id) {
        // open(false) opens without animation. The one-second idle after the tap lets the close
        // animation end before the menu and its background are checked.
        activity.mFloatingActionMenu.open(false);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.fabBackground.getVisibility());
        click(activity, id);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.mFloatingActionMenu.isOpened());
        assertEquals(View.GONE, activity.fabBackground.getVisibility());
    }

    @Test
    public void fabMenuItemsRunTheirToolsAndTheInfoItemSaysWhatTheToolDoes() {
        // fabShare is expected to append this link to share_text.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setUserReferralLink("https://wifive.invalid/r/abc");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on so the hotspot item can be seen turning it off.
        wifi.setWifiEnabled(true);
        MainActivity activity = start(new Intent());

        // Tapping the dim background only closes the menu, leaving WifiFragment in place.
        fab(activity, R.id.fabBackground);
        assertTrue(shown(activity) instanceof WifiFragment);

        fab(activity, R.id.fabSpeed);
        assertTrue(shown(activity) instanceof FragmentSpeedTest);
        // On the speed test the info item is visible, and its dialog explains that tool.
        assertTrue(activity.menu.findItem(R.id.info).isVisible());
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.info));
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_info_speed_test), ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        activity.onBackPressed();

        fab(activity, R.id.fabNetworkDiscovery);
        assertTrue(shown(activity) instanceof NetworkScanFragment);
        activity.onBackPressed();

        // The Home tab's hotspot row: the access is there, so the toggle runs; turning the hotspot
        // on switches station Wi-Fi off first.
        fab(activity, R.id.fabShoot);
        // The shoot item switches to Home and turns the hotspot on, with Wi-Fi off.
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Hotspot Enabled", ShadowToast.getTextOfLatestToast());
        assertFalse(wifi.isWifiEnabled());

        // The toggle turns Wi-Fi back on and checks the Wi-Fi switch.
        fab(activity, R.id.fabToggle);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(((SwitchCompat) activity.wifiSwitch).isChecked());

        fab(activity, R.id.fabShare);
        // The chooser's EXTRA_INTENT is the send intent carrying the referral link.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text) + "https://wifive.invalid/r/abc", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void headerShowsTheBalanceAfterAClaimAndBack() throws Exception {
        // The reward of 130 waits on the backend; the header reads 0 until it is claimed.
        SignedInUser user = SignedInUser.signUp(RuntimeEnvironment.getApplication(), "9000000051");
        TestSupport.backend().addReward(user.userId, "Hotspot usage", 130);
        MainActivity activity = start(new Intent());
        assertTrue(idleUntil(() -> "0".equals(activity.mWalletAmount.getText().toString())));

        click(activity, R.id.wallet);
        // Claiming from the redeem tab's single row shows 130 there, and the header shows it after
        // back.
        assertTrue(idleUntil(() -> redeemTab(activity) != null && ((ListView) redeemTab(activity).findViewById(R.id.redeem_listview)).getCount() == 1));
        redeemTab(activity).findViewById(R.id.claimBtn).performClick();
        assertTrue(idleUntil(() -> "130".equals(((TextView) redeemTab(activity).findViewById(R.id.amount)).getText().toString())));

        activity.onBackPressed();
        assertTrue(shown(activity) instanceof WifiFragment);
        assertTrue(idleUntil(() -> "130".equals(activity.mWalletAmount.getText().toString())));
    }

    /**
     * Returns the view of the WalletRedeemFragment page inside the shown WalletFragment. It
     * returns null while the wallet isn't on top or attached, or while its redeem page has no view
     * yet, so idleUntil can poll it.
     */
    private static View redeemTab(MainActivity activity) {
        Fragment top = shown(activity);
        if (!(top instanceof WalletFragment) || !top.isAdded()) return null;
        for (Fragment page : top.getChildFragmentManager().getFragments()) {
            if (page instanceof WalletRedeemFragment && page.getView() != null) return page.getView();
        }
        return null;
    }
}
