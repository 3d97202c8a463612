/*
 * Builds and posts the app's notifications through one shared NotificationManager. The first kind
 * is a plain alert whose caller-supplied type doubles as its id; the second is one custom-layout
 * notification for the current Wi-Fi network under id 4. showPersistentNotif fills a RemoteViews
 * with the SSID, the data balance, one randomly chosen shortcut and a rate button picked from
 * saved hotspot lists. For a verified hotspot it calls checkRatingStatus, whose server callback
 * rewrites those same views and posts again. The context field is set by showPersistentNotif and
 * read by that callback, so showPersistentNotif must run first.
 */
package com.lanvitor.hotspot.wifi.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.RatingRequest;
import com.lanvitor.hotspot.wifi.model.RatingResponse;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.receivers.NotificationDeleteReceiver;

import java.net.HttpURLConnection;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Utility class for showing/cancelling persistent high priority notifications
 */
public class NotificationUtil
{
    /**
     * The shared instance; once created, getInstance returns it whatever context is passed later.
     */
    private static NotificationUtil mNotificationUtil;
    /**
     * Set to true when a LOGIN_PROMPT notification is posted; nothing in this class sets it back
     * to false.
     */
    public static boolean IS_LOGIN_PROMPT_NOTIFICATION_SHOWING = false;
    /**
     * Type values are also used as notification ids, so posting again with the same type replaces
     * the earlier notification of that type.
     */
    public static int LOGIN_PROMPT = 2;
    public static int FCM_PUSH = 3;
    /**
     * Id of the custom Wi-Fi notification, shared by showPersistentNotif, the rating callback and
     * removePersistentNotif.
     */
    private static int PERSISTENT_NOTIFICATION = 4;

    private SharedPreferences sharedPreferences;
    private NotificationManager mNotificationManager;

    /**
     * The context itself is not stored here, so the context field stays null until
     * showPersistentNotif sets it.
     */
    private NotificationUtil(Context context)
    {
        sharedPreferences = context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the context of the first call is used to build the instance.
     */
    public static NotificationUtil getInstance(Context context)
    {
        if (mNotificationUtil == null)
            mNotificationUtil = new NotificationUtil(context);
        return mNotificationUtil;
    }

    /**
     * Posts under id type, with auto-cancel so a tap removes it. On Lollipop and above the message
     * is parsed as HTML for the expanded big-text style while the collapsed line shows the raw
     * string; those versions also get a category, public lock-screen visibility and the primary
     * colour.
     */
    public void showNotification(String title, String message, PendingIntent intent, Context context, int type)
    {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentIntent(intent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                    .setContentText(message)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_about_img))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        else
            builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentIntent(intent)
                    .setContentText(message)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_about_img))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX);
        // Records that a login prompt is now on screen.
        if (type == LOGIN_PROMPT)
            IS_LOGIN_PROMPT_NOTIFICATION_SHOWING = true;
        // Type 1 gets the default sound, vibration and lights (DEFAULT_ALL) only on its first
        // post; later updates under id 1 are silent.
        if (type == 1)
            builder.setOnlyAlertOnce(true);
        mNotificationManager.notify(type, builder.build());
    }

    /**
     * Lollipop and above use the white status icon, older versions the regular one.
     */
    private int getNotificationIcon()
    {
        boolean whiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return whiteIcon ? R.drawable.white_status_icon : R.drawable.status_icon;
    }

    /***
     * @param notifId the unique id/int which was used to show the notification
     */
    public void cancelNotification(int notifId)
    {
        mNotificationManager.cancel(notifId);
    }

    /**
     * Layout of the Wi-Fi notification built most recently; each showPersistentNotif call replaces
     * it, and the rating callback compares against it to tell whether its views are still current.
     */
    RemoteViews remoteViews;
    /**
     * Created once and then reused; each post swaps in the current remoteViews.
     */
    private NotificationCompat.Builder persistentNotifBuilder;

    /**
     * Builds fresh views on every call and does nothing for the placeholder SSIDs "<unknown
     * ssid>", "0x" and "none"; a null ssid would throw on the first equals.
     */
    public void showPersistentNotif(Context context, String ssid)
    {
        if (!ssid.equals("<unknown ssid>") && !ssid.equals("0x") && !ssid.equals("none"))
        {
            // Stays empty when fine-location permission is missing or no scan result matches,
            // which sends the rate-button choice past the saved-hotspot lookups.
            String bssid = "";
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // SSIDs are compared ignoring case; if several access points share the SSID, the
                // BSSID of the last match is kept.
                for (ScanResult sr : mWifiManager.getScanResults())
                    if (ssid.equalsIgnoreCase(sr.SSID))
                    {
                        bssid = sr.BSSID;
                    }
            }
            // Kept for checkRatingStatus and its asynchronous callback, which have no context
            // parameter.
            this.context = context;
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.persistent_notif);
            remoteViews.setTextViewText(R.id.txt_ssid_name, ssid);
            // Balance comes from "data_bal", defaulting to "0", so with nothing saved the text
            // reads "0 MB".
            remoteViews.setTextViewText(R.id.et_d_bal, AppPreferenceManager.getInstance(context).getString("data_bal", "0") + " MB");
            Random random = new Random();
            int low = 1;
            int high = 5;
            // nextInt(high - low) is nextInt(4), giving 0..3; adding low gives 1..4, so each of
            // the four shortcut branches is picked with equal chance on every refresh.
            int result = random.nextInt(high - low) + low;
            if (result == 1)
            {
                remoteViews.setImageViewResource(R.id.btn_speed, R.drawable.tab_speed_test);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("speed", true);
                intent.putExtras(bundle);
                // Intents that differ only in extras would resolve to the same PendingIntent, so
                // request codes keep them apart; FLAG_UPDATE_CURRENT replaces the extras of an
                // existing one with the same code.
                PendingIntent intentSpeed = PendingIntent.getActivity(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_speed, intentSpeed);
            }
            else if (result == 2)
            {
                remoteViews.setImageViewResource(R.id.btn_speed, R.drawable.tab_audio_player);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("spy", true);
                intent.putExtras(bundle);
                PendingIntent intentSpy = PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_speed, intentSpy);
            }
            else if (result == 3)
            {
                remoteViews.setImageViewResource(R.id.btn_speed, R.drawable.tab_signal);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("signal", true);
                intent.putExtras(bundle);
                PendingIntent intentSignal = PendingIntent.getActivity(context, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_speed, intentSignal);
            }
            else
            {
                remoteViews.setImageViewResource(R.id.btn_speed, R.drawable.tab_phone_boost);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("phone_boost", true);
                intent.putExtras(bundle);
                PendingIntent intentBoost = PendingIntent.getActivity(context, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_speed, intentBoost);
            }
            // Tapping the balance opens MainActivity with "wallet"; the logo and the image both
            // open it with "logo".
            Intent wallet = new Intent(context, MainActivity.class);
            Bundle walletBundle = new Bundle();
            walletBundle.putBoolean("wallet", true);
            wallet.putExtras(walletBundle);
            PendingIntent intentWallet = PendingIntent.getActivity(context, 9, wallet, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.et_d_bal, intentWallet);
            Intent app = new Intent(context, MainActivity.class);
            Bundle logoBundle = new Bundle();
            logoBundle.putBoolean("logo", true);
            app.putExtras(logoBundle);
            PendingIntent intentLogo = PendingIntent.getActivity(context, 10, app, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.app_logo, intentLogo);
            remoteViews.setOnClickPendingIntent(R.id.image, intentLogo);
            // Rate-button priority: a verified hotspot asks the server, a nearby hotspot shows
            // rate, a BSSID matching the saved "bssid" shows add, and anything else shows invite.
            // An unknown (empty) BSSID matches no saved one.
            if (VerifiedNearbyHotSpotsPrefs.getInstance(context).getHotSpot(bssid) != null)
                checkRatingStatus(VerifiedNearbyHotSpotsPrefs.getInstance(context).getHotSpot(bssid).getHotSpotId());
            else if (NearbyWifiHotSpotsPref.getInstance(context).getHotSpot(bssid) != null)
            {
                remoteViews.setImageViewResource(R.id.btn_rate, R.drawable.tab_rate_red);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("rate", true);
                intent.putExtras(bundle);
                PendingIntent rate = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_rate, rate);
            }
            else if (!TextUtils.isEmpty(bssid) && AppPreferenceManager.getInstance(context).getString("bssid", "").equalsIgnoreCase(bssid))
            {
                remoteViews.setImageViewResource(R.id.btn_rate, R.drawable.add);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("add", true);
                intent.putExtras(bundle);
                PendingIntent rate = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_rate, rate);
            }
            else
            {
                remoteViews.setImageViewResource(R.id.btn_rate, R.drawable.tab_invite);
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("invite", true);
                intent.putExtras(bundle);
                PendingIntent inv = PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.btn_rate, inv);
            }
            // The delete intent broadcasts to NotificationDeleteReceiver when the user swipes the
            // notification away, which setOngoing(false) allows. The later setSmallIcon call
            // overrides the transparent one.
            if (persistentNotifBuilder == null)
            {
                persistentNotifBuilder = new NotificationCompat.Builder(context)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setSmallIcon(android.R.color.transparent)
                        .setOnlyAlertOnce(true)
                        .setContent(remoteViews)
                        .setOngoing(false)
                        .setSmallIcon(getNotificationIcon())
                        .setDeleteIntent(PendingIntent.getBroadcast(context, 34, new Intent(context, NotificationDeleteReceiver.class), 0));
            }
            // Needed because the builder is reused; without it every post would show the views
            // from the first build.
            persistentNotifBuilder.setContent(remoteViews);
            // 1000 * 60 * 30 is 1,800,000 ms, or 30 minutes. For example, a dismiss time 10
            // minutes back gives 600,000, which is not greater, so nothing is posted, though the
            // views are still built and kept for the callback.
            if ((System.currentTimeMillis() - UserPreference.getInstance(context).getLastNotifDismissTime()) > 1000 * 60 * 30)
                mNotificationManager.notify(PERSISTENT_NOTIFICATION, persistentNotifBuilder.build());
        }
    }

    /**
     * Cancels only the Wi-Fi notification; the builder and views stay in place for the next show.
     */
    public void removePersistentNotif()
    {
        mNotificationManager.cancel(PERSISTENT_NOTIFICATION);
    }

    /**
     * Skipped when no user id is stored, so the rate button keeps what the fresh layout defines.
     * Otherwise the hotspot id is sent through Retrofit's enqueue, and the answer arrives later in
     * the callback below.
     */
    private void checkRatingStatus(String hotspotId)
    {
        if (!TextUtils.isEmpty(UserPreference.getInstance(context).getUserID()))
        {
            RatingRequest mRatingRequest = new RatingRequest();
            mRatingRequest.hotspotId = hotspotId;
            // The views this status is for: a later showPersistentNotif (another network, or the
            // same one again) replaces remoteViews with views that carry their own button, so an
            // answer for older views is dropped.
            final RemoteViews views = remoteViews;
            ApiService.getInstance().serviceRequest().getRatingStatus(mRatingRequest).enqueue(new Callback<RatingResponse>()
            {
                @Override
                public void onResponse(Call<RatingResponse> call, Response<RatingResponse> response)
                {
                    // Only HTTP 200 for the views still showing is handled. Other codes, network
                    // failures and answers for replaced views leave the rate button as it was and
                    // post nothing.
                    if (response.code() == HttpURLConnection.HTTP_OK && views == remoteViews)
                    {
                        // "0040" saves "rated" as true and switches to the invite button; "0063"
                        // saves false and shows the red rate button. Any other code leaves the
                        // button unchanged but still re-posts below.
                        if (response.body().responseCode.equalsIgnoreCase("0040"))
                        {
                            AppPreferenceManager.getInstance(context).saveBoolean("rated", true);
                            remoteViews.setImageViewResource(R.id.btn_rate, R.drawable.tab_invite);
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("invite", true);
                            intent.putExtras(bundle);
                            PendingIntent inv = PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_rate, inv);
                        }
                        else if (response.body().responseCode.equalsIgnoreCase("0063"))
                        {
                            AppPreferenceManager.getInstance(context).saveBoolean("rated", false);
                            remoteViews.setImageViewResource(R.id.btn_rate, R.drawable.tab_rate_red);
                            Intent intent = new Intent(context, MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("rate", true);
                            intent.putExtras(bundle);
                            PendingIntent rate = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_rate, rate);
                        }
                        // This builder lacks the delete intent and the only-alert-once flag set in
                        // showPersistentNotif; whichever builder is created first is the one kept
                        // for all later posts.
                        if (persistentNotifBuilder == null)
                            persistentNotifBuilder = new NotificationCompat.Builder(context)
                                    .setPriority(Notification.PRIORITY_DEFAULT)
                                    .setSmallIcon(android.R.color.transparent)
                                    .setContent(remoteViews)
                                    .setSmallIcon(getNotificationIcon());
                        persistentNotifBuilder.setContent(remoteViews);
                        // Same 30-minute dismiss gate as the direct post in showPersistentNotif.
                        if ((System.currentTimeMillis() - UserPreference.getInstance(context).getLastNotifDismissTime()) > 1000 * 60 * 30)
                            mNotificationManager.notify(PERSISTENT_NOTIFICATION, persistentNotifBuilder.build());
                    }
                }

                @Override
                public void onFailure(Call<RatingResponse> call, Throwable t)
                {
                    // Network failures are only logged; the notification is left as last posted.
                    t.printStackTrace();
                }
            });
        }
    }

    Gson gson = new Gson();
    /**
     * Set by showPersistentNotif and read by checkRatingStatus and its callback; null until the
     * first showPersistentNotif call.
     */
    private Context context;
}
