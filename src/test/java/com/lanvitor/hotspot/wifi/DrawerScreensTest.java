/*
 * Runs the drawer's My Hotspots, Notifications and Invite Friends screens through MainScreen
 * against the TestSupport backend. It checks what each screen shows and which intents or server
 * calls its taps produce. Data is seeded on the backend or in UserPreference before the screen
 * opens. Push messages and new tokens are fed to PushMessagingService as Firebase intents through
 * a Robolectric service controller.
 */
package com.lanvitor.hotspot.wifi;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanvitor.hotspot.wifi.fragments.FreeDataReferralFragment;
import com.lanvitor.hotspot.wifi.fragments.MyHotspotsFragment;
import com.lanvitor.hotspot.wifi.fragments.NotificationFragment;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.services.PushMessagingService;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.lanvitor.hotspot.wifi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's My Hotspots, Notifications (with push messages) and Invite Friends screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mBackend = TestSupport.backend();
    }

    @Test
    public void myHotspotsListsTotalsOpensTheMapAndRemoves() throws Exception {
        // The signed-up user's deviceId makes both seeded hotspots theirs.
        SignedInUser user = SignedInUser.signUp(mApp, "9000000201");
        int cafe = mBackend.seedHotspot(user.deviceId, "CafeNet", "aa:bb:cc:00:20:01", null, 12.97, 77.59);
        mBackend.seedHotspot(user.deviceId, "HomeNet", "aa:bb:cc:00:20:02", "secret", 12.98, 77.6);
        // Someone used CafeNet for 3 MB.
        String session = SignedInUser.post("connect/createHotSpotSession", "hotspotId", "" + cafe).get("chId").getAsString();
        // This 60 s, 3 MB session on CafeNet yields the totals below: 2 hotspots added, 1 user
        // connected, 3 earned, and "3.0 MB" on CafeNet's row.
        SignedInUser.post("connect/updateHotSpotSession", "id", session, "totalDuration", "60", "totalDataConsumed", "3");
        // An activity for geo VIEW intents in the maps package is installed so the map tap has a
        // target.
        TestSupport.installActivity("com.google.android.apps.maps", Intent.ACTION_VIEW, null, "geo");

        MainScreen main = new MainScreen();
        // Drawer row 1 is My Hotspots.
        main.openDrawerRow(1);
        View screen = main.show(MyHotspotsFragment.class);
        ListView list = (ListView) screen.findViewById(R.id.hotspots_list_view);
        assertTrue(idleUntil(() -> list.getCount() == 2));
        assertEquals("2", text(screen, R.id.hotspot_added_tv));
        assertEquals("1", text(screen, R.id.users_connected_tv));
        assertEquals("3", text(screen, R.id.data_earned_tv));
        // Building a row with a null convertView gives a view whose buttons can be clicked outside
        // the list's layout.
        View cafeRow = list.getAdapter().getView(0, null, list);
        assertEquals("CafeNet", text(cafeRow, R.id.ssid_tv));
        assertEquals("3.0 MB", text(cafeRow, R.id.earn_tv));

        cafeRow.findViewById(R.id.map_img).performClick();
        Intent map = shadowOf(mApp).getNextStartedActivity();
        // The geo URI repeats the seeded coordinates as the query, each pair written with a comma
        // and a space.
        assertEquals("geo:12.97, 77.59?q=12.97, 77.59", map.getDataString());

        View homeRow = list.getAdapter().getView(1, null, list);
        // Removing asks for confirmation first; the list then reloads to one row and the added
        // count drops to 1.
        homeRow.findViewById(R.id.remove_img).performClick();
        MainScreen.confirmDialog("This will remove HomeNet");
        assertTrue(idleUntil(() -> list.getCount() == 1));
        assertEquals("1", text(screen, R.id.hotspot_added_tv));
        // The expected toast text ends in a space.
        assertEquals("Hotspot removed successfully ", ShadowToast.getTextOfLatestToast());

        // A second tap on the removed hotspot's old row: the server refuses, so no success is told.
        ShadowToast.reset();
        // The later refetch of the list, together with the hidden progress bar, shows the second
        // attempt has finished before the toast count is checked.
        int fetches = mBackend.requestCount("hotspot/myHotspots");
        homeRow.findViewById(R.id.remove_img).performClick();
        MainScreen.confirmDialog("This will remove HomeNet");
        assertTrue(idleUntil(() -> mBackend.requestCount("hotspot/myHotspots") > fetches
                && screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void notificationsListNewestFirstAndAPushedMessageIsShown() throws Exception {
        SignedInUser.signUp(mApp, "9000000211");
        MainScreen main = new MainScreen();
        main.openDrawerRow(2);
        View screen = main.show(NotificationFragment.class);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh);
        ViewAnimator animator = (ViewAnimator) screen.findViewById(R.id.animator);
        // Child 1 of the animator shows while there are no notifications; child 0, checked later,
        // shows the list.
        assertTrue(idleUntil(() -> !refresh.isRefreshing() && animator.getDisplayedChild() == 1));

        // Added oldest first; after onRefresh is called directly below, as a swipe would, the
        // newer "Free data" must be the first row.
        mBackend.addNotification("Welcome", "Find free Wi-Fi near you");
        mBackend.addNotification("Free data", "Claim 10 MB today");
        ((NotificationFragment) main.top()).onRefresh();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        assertTrue(idleUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() == 2));
        assertEquals(0, animator.getDisplayedChild());
        // The view holder is created and bound by hand to read the first row's text.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("Free data", text(first.itemView, R.id.NotificationTv));

        // The title goes under the key "tittle"; the notification posted under
        // NotificationUtil.FCM_PUSH must show it as its title.
        Intent push = new Intent(mApp, PushMessagingService.class).setAction(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("tittle", "Hotspot nearby").putExtra("body", "CafeNet is free to use");
        Robolectric.buildService(PushMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hotspot nearby", shadowOf(notifications).getNotification(NotificationUtil.FCM_PUSH).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A new push token of a signed-up user goes to the server.
        Intent token = new Intent(mApp, PushMessagingService.class).setAction(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-211");
        // For a signed-up user, a new token sent to the server makes isGCMonServer true.
        Robolectric.buildService(PushMessagingService.class, token).create().startCommand(0, 2);
        assertTrue(idleUntil(() -> UserPreference.getInstance(mApp).isGCMonServer()));
    }

    @Test
    public void inviteButtonsShareTheReferralLink() throws Exception {
        // Every share path is expected to carry the share_text string followed by the link.
        String link = "https://hotspot.example/invite/WF1AB";
        UserPreference.getInstance(mApp).setUserReferralLink(link);
        String invite = mApp.getString(R.string.share_text) + link;
        // A messaging app is installed as a bare package and a mail app as an activity for
        // message/rfc822 sends, so both buttons find their targets.
        TestSupport.installPackage("com.whatsapp");
        TestSupport.installActivity("com.google.android.gm", Intent.ACTION_SEND, "message/rfc822", null);
        MainScreen main = new MainScreen();
        main.openDrawerRow(3);
        View screen = main.show(FreeDataReferralFragment.class);

        screen.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(mApp).getNextStartedActivity();
        // The messaging intent goes straight to that package.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(invite, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // Without the Facebook app the link goes to Facebook's web sharer, with it to the app.
        screen.findViewById(R.id.facebook).performClick();
        // Without the social app installed, the link goes to its web sharer as a URL parameter;
        // once the package exists, the full invite text goes to the app itself.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, shadowOf(mApp).getNextStartedActivity().getDataString());
        TestSupport.installPackage("com.facebook.katana");
        screen.findViewById(R.id.facebook).performClick();
        Intent facebook = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(invite, facebook.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.email).performClick();
        Intent gmail = shadowOf(mApp).getNextStartedActivity();
        // The mail button targets the mail app's package.
        assertEquals("com.google.android.gm", gmail.getPackage());
        assertEquals(invite, gmail.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        // The last button wraps the send intent in a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(invite, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads the text of the TextView found by id under the given view; a missing id or a view of
     * another type throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
