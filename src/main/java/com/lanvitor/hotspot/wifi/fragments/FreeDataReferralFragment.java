/*
 * Shows a referral screen whose four buttons each share the same invite text through an Android
 * share intent. That text is a string resource followed by the user's referral link from
 * UserPreference. It is built once in onViewCreated and stored in referralText, which every click
 * listener reads. onCreateView must run before any click because it sets mTracker, and each
 * listener sends an analytics event through it and records a matching Apsalar event after trying
 * to launch the share. Every listener catches any exception and only prints it, so a share that
 * fails to start also skips that click's analytics.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import java.util.List;

public class FreeDataReferralFragment extends WifiveBaseFragment {

    /**
     * Null until onViewCreated builds it. The click listeners are attached in that same method
     * after it is set, so they always see the built text.
     */
    private String referralText;
    /**
     * Stored in onAttach so that onCreate, which runs after attach in the fragment lifecycle, can
     * read the user's preferences.
     */
    private Context context;

    /**
     * Taken from the application's default tracker in onCreateView. Each share listener sends its
     * click event through it.
     */
    private Tracker mTracker;

    /**
     * Describes this fragment for navigation: the class to instantiate, the title "Invite Friends"
     * and a null third argument.
     */
    public static FragmentInfo buildInfo() {
        return new FragmentInfo(FreeDataReferralFragment.class, "Invite Friends", null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Debug-logs the stored referral link that is later appended to the share text.
        Log.d("url from server", UserPreference.getInstance(context).getUserReferralLink());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_friend_invite_more, container, false);
        ButterKnife.bind(this,view);

        //google analytics
        App application = (App)getActivity().getApplication();
        // The screen-view hit is sent each time the view is created, so returning to this fragment
        // records another view.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("FreeDataReferralFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View whats_btn = view.findViewById(R.id.whatsapp);
        View fb_btn = view.findViewById(R.id.facebook);
        View email_btn = view.findViewById(R.id.email);
        View more_btn = view.findViewById(R.id.more);

        referralText = getString(R.string.share_text)+UserPreference.getInstance(getActivity()).getUserReferralLink();


        whats_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    List<ApplicationInfo> packages;
                    boolean whatsappInstalled = false;
                    // Decides whether the target app exists by scanning the full
                    // installed-application list for its exact package name, using flag 0 (no
                    // extra data).
                    PackageManager pm = getContext().getPackageManager();
                    packages = pm.getInstalledApplications(0);
                    for (ApplicationInfo packageInfo : packages) {
                        // The loop does not stop at a match; later entries cannot clear the flag,
                        // so the result is the same.
                        if (packageInfo.packageName.equals("com.whatsapp")) {

                            whatsappInstalled = true;
                        }
                    }
                    if (whatsappInstalled) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, referralText);
                        sendIntent.setType("text/plain");
                        // Naming the package sends the intent straight to that one app, with no
                        // chooser.
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    } else {
                        // If the package is absent, only a toast is shown, and the analytics
                        // events below are still sent.
                        Toast.makeText(getContext(), "whatsapp not installed", Toast.LENGTH_LONG).show();

                    }

                    //google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InviteWhat")
                            .setAction("Clicked WhatsApp Invite")
                            .build());

                    //Apsalar
                    Apsalar.event("InviteWhat");


                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        });

        fb_btn.setOnClickListener(new View.OnClickListener() {

            // This intent is a field of the listener object, so it is created once and reused
            // across clicks of this button. The installed path fills it in place, and the fallback
            // path replaces it with a VIEW intent.
            Intent sendIntent = new Intent();

            @Override
            public void onClick(View view) {

                try {
                    List<ApplicationInfo> packages;
                    boolean fbInstalled = false;
                    PackageManager pm = getContext().getPackageManager();
                    packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                    for (ApplicationInfo packageInfo : packages) {
                        if (packageInfo.packageName.equals("com.facebook.katana")) {

                            fbInstalled = true;
                        }
                    }


                    if (fbInstalled) {

                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, referralText);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage("com.facebook.katana");
                    } else {

                        String urlToShare = "https://www.facebook.com/sharer/sharer.php?u=" + UserPreference.getInstance(getActivity()).getUserReferralLink();
                        Uri uri = Uri.parse(urlToShare);

                        sendIntent = new Intent(Intent.ACTION_VIEW,uri);

                    }

                    // Both branches reach this call. If no activity accepts the intent,
                    // startActivity throws, and the catch skips the analytics events.
                    startActivity(sendIntent);

                    //google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InviteFace")
                            .setAction("Clicked Facebook Invite")
                            .build());

                    //Apsalar
                    Apsalar.event("InviteFace");


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


        });

        email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Get WiFive, Get Free WiFi in your city");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, referralText);
                    // The message/rfc822 type targets email clients, and setPackage narrows the
                    // intent to the single mail package named.
                    sendIntent.setType("message/rfc822");
                    sendIntent.setPackage("com.google.android.gm");
                    // A null result shows the toast instead of throwing ActivityNotFoundException.
                    if (getActivity().getPackageManager().resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                        startActivity(sendIntent);
                    else {
                        // When resolveActivity finds no match, this toast is shown and the click
                        // is still counted in analytics below.
                        Toast.makeText(getContext(), "No suitable email app found", Toast.LENGTH_LONG).show();
                    }


                    //google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InviteEmail")
                            .setAction("Clicked Email Invite")
                            .build());

                    //Apsalar
                    Apsalar.event("InviteEmail");

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Get WiFive, Get Free WiFi in your city");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, referralText);
                    sendIntent.setType("text/plain");
                    // createChooser shows a picker of every app that accepts a text/plain send, so
                    // the user chooses the target. This is the only button that names no package.
                    startActivity(Intent.createChooser(sendIntent, "Share WiFive with friends"));


                    //google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InviteOthers")
                            .setAction("Clicked Others Invite")
                            .build());

                    //Apsalar
                    Apsalar.event("InviteOthers");

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }
}
