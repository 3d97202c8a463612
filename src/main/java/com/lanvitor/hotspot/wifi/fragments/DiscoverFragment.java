/*
 * Builds a discover screen that holds three ad slots and five tappable rows. After onCreateView
 * inflates the layout and binds the views, onViewCreated fills the top, middle and bottom slots in
 * turn. Each slot requests a native ad, whose listener inflates a unit layout into a container
 * once the ad loads, and also loads a NativeExpressAdView that is shown on load and hidden on
 * failure. Taps on the rows reach onclick, which opens the map through an event, shares a referral
 * link, clicks a bottom-navigation item, or opens the rating or feedback dialog. Both dialog paths
 * can send trimmed feedback text through ApiService asynchronously behind a progress dialog.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.model.Feedback;
import com.lanvitor.hotspot.wifi.model.FeedbackRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.DialogUtil;
import com.lanvitor.hotspot.wifi.utils.Validator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverFragment extends WifiveBaseFragment {
    /**
     * Assigned in onAttach. Later ad callbacks use it to inflate units and build AdChoices views,
     * and the top and middle listeners check it before building any UI.
     */
    private Context context;
    /**
     * Filled by the generated binding during onCreateView and null before that, so the ad methods
     * that call loadAd on these fields must run after binding.
     */
    @BindView(R.id.adView1)
    public NativeExpressAdView mAdViewTop;
    @BindView(R.id.adView2)
    public NativeExpressAdView mAdViewMiddle;
    @BindView(R.id.adView3)
    public NativeExpressAdView mAdViewBottom;

    /**
     * Packs this class, a title string and a null third argument into the FragmentInfo that
     * callers use to launch this screen.
     */
    public static FragmentInfo buildInfo(){
        return new FragmentInfo(DiscoverFragment.class,"Wifive",null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that ad callbacks arriving later can inflate views without going through
        // getActivity().
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the returned
        // view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // Binds the three express ad views and the five click rows. It must come before
        // onViewCreated, because the ad methods call loadAd on the bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each ad method passes the root view to its listener, so the containers are looked up
        // when the ad arrives, not at this point.
        super.onViewCreated(view, savedInstanceState);
            // Top Ad
            topAd(view);
            // Middle Ad
            middleAd(view);
            // Bottom Ad
            bottomAd(view);
    }

    /**
     * Requests the top native ad and the top express ad. Once the native ad loads,
     * discover_nativead_unit is inflated into nativeAdContainerTop, the call-to-action text and
     * media are bound, an AdChoices icon is added and the container is registered for interaction.
     * The express view's visibility follows its listener.
     */
    private void topAd(final View v) {

        final NativeAd nativeAdTop = new NativeAd(getActivity(),"YOUR_FACEBOOK_PLACEMENT_ID_TOP");
        // Raw List because AdSettings.addTestDevices takes one. Requests made from these devices
        // are treated as test traffic.
        List testDevices = new ArrayList();
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
        testDevices.add("d31e55e8ab085557905fb833cc317087");
        AdSettings.addTestDevices(testDevices);
        nativeAdTop.setAdListener(new AdListener() {
            // Load errors are ignored, so the native container simply stays empty.
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // In this class context is only assigned in onAttach, and the check skips building
                // the UI if it is still null.
                if (context != null) {
                    // Create native UI using the ad metadata.
                    LinearLayout nativeAdContainerTop = (LinearLayout) v.findViewById(R.id.nativeAdContainerTop);

                    // Inflate the ad view.
                    RelativeLayout adViewTop = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.discover_nativead_unit,nativeAdContainerTop,false);
                    // Because the unit was inflated with attachToRoot false, it is added here by
                    // hand, and it takes its layout params from this container.
                    nativeAdContainerTop.addView(adViewTop);

                    // Both lookups search inside the inflated unit, so every unit layout needs
                    // native_ad_media and native_ad_call_to_action ids.
                    MediaView nativeAdMediaTop = (MediaView)  adViewTop.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToActionTop = (Button)  adViewTop.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdCallToActionTop.setText(nativeAdTop.getAdCallToAction());
                    // Gives the media view the loaded ad so it can render the ad's image or video.
                    nativeAdMediaTop.setNativeAd(nativeAdTop);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainerTop = (LinearLayout) v.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesViewTop = new AdChoicesView(context, nativeAdTop, true);
                    // The AdChoices container is found in the fragment's root view, not inside the
                    // inflated unit.
                    adChoicesContainerTop.addView(adChoicesViewTop);

                    // Create a list of clickable views
                    List<View> clickableViewsTop = new ArrayList<>();
                    // Only the button goes into the list, so taps elsewhere in the container do
                    // not count as ad clicks.
                    clickableViewsTop.add(nativeAdCallToActionTop);

                    // Register the call-to-action as the clickable area.
                    nativeAdTop.registerViewForInteraction(nativeAdContainerTop, clickableViewsTop);
                }
            }

            // A click needs no extra handling here.
            @Override
            public void onAdClicked(Ad ad) {}
        });
        // Only this call asks for an ad; without it onAdLoaded never runs and the slot stays
        // empty.
        nativeAdTop.loadAd();

        //Native ad top admob
        mAdViewTop.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .addTestDevice("F0EAACC37965C2370E913A188931742B")
                .build());
        // The listener sets visibility on load and on failure; until one of these callbacks runs,
        // the view keeps whatever visibility the layout gave it.
        mAdViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdViewTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // GONE rather than INVISIBLE, so a failed slot takes no space in the layout.
                mAdViewTop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Follows the same steps as topAd with nativeAdContainerMiddle and discover_nativead_unit2,
     * but builds the NativeAd from the stored context instead of getActivity().
     */
    private void middleAd(final View v) {
        // context is already set here because onAttach runs before onViewCreated.
        final NativeAd nativeAdMiddle = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID_MIDDLE");
        List testDevices = new ArrayList();
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
        testDevices.add("d31e55e8ab085557905fb833cc317087");
        AdSettings.addTestDevices(testDevices);
        nativeAdMiddle.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // Same guard as the top slot: nothing is built while context is null.
                if (context != null) {
                    // Create native UI using the ad metadata.
                    LinearLayout nativeAdContainerMiddle = (LinearLayout) v.findViewById(R.id.nativeAdContainerMiddle);

                    // Inflate the ad view.
                    RelativeLayout adViewMiddle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.discover_nativead_unit2,nativeAdContainerMiddle,false);
                    // Added by hand for the same reason as the top unit: it was inflated with
                    // attachToRoot false.
                    nativeAdContainerMiddle.addView(adViewMiddle);
                    MediaView nativeAdMediaMiddle = (MediaView)  adViewMiddle.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToActionMiddle = (Button)  adViewMiddle.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdCallToActionMiddle.setText(nativeAdMiddle.getAdCallToAction());
                    nativeAdMediaMiddle.setNativeAd(nativeAdMiddle);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainerMiddle = (LinearLayout) v.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesViewMiddle = new AdChoicesView(context, nativeAdMiddle, true);
                    adChoicesContainerMiddle.addView(adChoicesViewMiddle);

                    // Create a list of clickable views
                    List<View> clickableViewsMiddle = new ArrayList<>();
                    clickableViewsMiddle.add(nativeAdCallToActionMiddle);
                    // Register the call-to-action as the clickable area.
                    nativeAdMiddle.registerViewForInteraction(nativeAdContainerMiddle, clickableViewsMiddle);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {}
        });
        // Starts the request; the middle layout is filled only in onAdLoaded above.
        nativeAdMiddle.loadAd();
        //Native ad middle admob
        mAdViewMiddle.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .addTestDevice("F0EAACC37965C2370E913A188931742B")
                .build());
        // Same visibility rule as the top express ad: VISIBLE on load and GONE on failure.
        mAdViewMiddle.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdViewMiddle.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdViewMiddle.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Follows the same steps as the other two slots with nativeAdContainerBottom and
     * discover_nativead_unit3, but the load guard checks getActivity() instead of context.
     */
    private void bottomAd(final View v) {
        final NativeAd nativeAdBottom = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID_BOTTOM");
        List testDevices = new ArrayList();
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
        testDevices.add("d31e55e8ab085557905fb833cc317087");
        AdSettings.addTestDevices(testDevices);
        nativeAdBottom.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // A non-null activity means the fragment is attached, so the context that onAttach
                // stored is also available for the inflation below.
                if (getActivity() != null) {
                    // Create native UI using the ad metadata.
                    LinearLayout nativeAdContainerBottom = (LinearLayout) v.findViewById(R.id.nativeAdContainerBottom);

                    // Inflate the ad view.
                    RelativeLayout adViewBottom = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.discover_nativead_unit3,nativeAdContainerBottom,false);
                    // Added by hand, since the inflation above did not attach the unit.
                    nativeAdContainerBottom.addView(adViewBottom);

                    MediaView nativeAdMediaBottom = (MediaView)  adViewBottom.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToActionBottom = (Button)  adViewBottom.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdCallToActionBottom.setText(nativeAdBottom.getAdCallToAction());
                    nativeAdMediaBottom.setNativeAd(nativeAdBottom);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainerBottom = (LinearLayout) v.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesViewBottom = new AdChoicesView(context, nativeAdBottom, true);
                    adChoicesContainerBottom.addView(adChoicesViewBottom);

                    // Create a list of clickable views
                    List<View> clickableViewsBottom = new ArrayList<>();
                    clickableViewsBottom.add(nativeAdCallToActionBottom);
                    // Register the call-to-action as the clickable area.
                    nativeAdBottom.registerViewForInteraction(nativeAdContainerBottom, clickableViewsBottom);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {}
        });
        // Starts the bottom native request, which onAdLoaded answers.
        nativeAdBottom.loadAd();

        // Marks the emulator and the listed devices as test devices for this express ad request.
        mAdViewBottom.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .addTestDevice("F0EAACC37965C2370E913A188931742B")
                .build());
        // The bottom express view shows on load and collapses to GONE on failure.
        mAdViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdViewBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdViewBottom.setVisibility(View.GONE);
            }
        });
    }




    /**
     * The generated binding calls this for all five rows after casting each clicked view to
     * RelativeLayout, so every row in the layout has to be a RelativeLayout.
     */
    @OnClick({R.id.rl_find_hotspot_map, R.id.rl_find_hotspot_share, R.id.rl_find_hotspot_feedback,
            R.id.rl_find_hotspot_add_hotspot,
            R.id.rl_find_hotspot_rate_us})
    public void onclick(RelativeLayout v) {
        // Selects the action from the id of the tapped row.
        switch (v.getId()) {
            // Posts a LaunchFragmentEvent on the default EventBus. This fragment does not change
            // screens itself; a subscriber does.
            case R.id.rl_find_hotspot_map:
                EventBus.getDefault()
                        .post(new LaunchFragmentEvent(HotspotsMapfragment.buildInfo()));
                break;
            case R.id.rl_find_hotspot_share:
                // Builds a text/plain ACTION_SEND whose body is the share string plus the user's
                // referral link read from UserPreference.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Get WiFive, Get Free WiFi in your " +
                        "city");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_email_text) +
                        UserPreference.getInstance(v.getContext()).getUserReferralLink());
                sendIntent.setType("text/plain");
                // The chooser asks the user to pick a target app each time, instead of reusing a
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share WiFive " +
                        "with " +
                        "friends"));
                break;
            // Casts the host to MainActivity and simulates a tap on the bottom-navigation item, so
            // that item's own listener performs the switch. This only works when the host is
            // MainActivity.
            case R.id.rl_find_hotspot_add_hotspot:
                ((MainActivity) getActivity()).bottomNavigationView
                        .findViewById(R.id.menu_connect_now).performClick();
                break;
            case R.id.rl_find_hotspot_rate_us:
                rateNow();
                break;
            case R.id.rl_find_hotspot_feedback:
                feedback();
                break;
        }
    }

    /**
     * Shows a rating dialog whose result decides the next step. A rating above 0 and at most 4,
     * such as 3.5 or 4.0, closes it and opens a feedback form. Exactly 0 shows a toast. Higher
     * ratings, such as the default 4.5 or 5, open the store listing.
     */
    private void rateNow() {

        final AlertDialog alert;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View views = View.inflate(getActivity(), R.layout.layout_alert_dialog, null);
        dialog.setView(views);
        // Not cancelable, so back and outside taps do nothing and only the close button or the
        // rate button dismisses the dialog.
        dialog.setCancelable(false);
        final RatingBar mRatingBar = (RatingBar) views.findViewById(R.id.ratingBar);
        // Clamps the rating to at least 1.0. A user drag to 0.5 is reset to 1.0, and the listener
        // then runs again with 1.0 and leaves it as is.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 1.0f) {

                    ratingBar.setRating(1.0f);
                }
            }
        });
        // The dialog is created before the click listeners are set so that they can capture alert
        // and dismiss it.
        alert = dialog.create();

        // A default of 4.5 means tapping rate without touching the stars takes the store branch.
        mRatingBar.setRating((float) 4.5);
        views.findViewById(R.id.textview_rate)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // Reads the rating at tap time, so the branch follows the final stars, not
                        // the default.
                        if (mRatingBar.getRating() > 0.0f && mRatingBar.getRating() <= 4.0f) {
                            // The rating dialog is closed first, so only the feedback form is on
                            // screen.
                            alert.dismiss();
                            AlertDialog alerts;
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            // Uses the same form layout as feedback(), but keeps that layout's own
                            // header text.
                            View views = View.inflate(getActivity(), R.layout
                                    .layout_alert_feed_back, null);
                            dialog.setView(views);
                            dialog.setCancelable(false);

                            final EditText edtFeedback = (EditText) views.findViewById(R.id
                                    .edt_feed_back);
                            alerts = dialog.create();
                            // Closing the form drops the feedback without sending it; the rating
                            // dialog is already gone by then.
                            views.findViewById(R.id.imagebutton_closeToolBar).setOnClickListener
                                    (new android.view.View.OnClickListener() {
                                        public void onClick(View v) {
                                            alerts.dismiss();
                                        }
                                    });

                            views.findViewById(R.id.textview_feedback).setOnClickListener(new
                                    android.view.View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Nothing is sent unless Validator.isNotEmpty accepts
                                            // the field.
                                            if (Validator.isNotEmpty(edtFeedback, "Please write " +
                                                    "your feedback")) {
                                                Feedback fb = new Feedback();
                                                // Trimmed, so leading and trailing whitespace is not
                                                // sent.
                                                fb.feedback = edtFeedback.getText().toString()
                                                        .trim();
                                                // Stays up until one of the callbacks below calls
                                                // dismissProgressDialog.
                                                DialogUtil.showProgressDialogIndeterminate(null,
                                                        getActivity(), "Please Wait..", "Sending",
                                                        false, false);
                                                // enqueue sends the request asynchronously, and
                                                // Retrofit delivers the callbacks on the main
                                                // thread.
                                                ApiService.getInstance().serviceRequest()
                                                        .sendFeedback(fb).enqueue(new Callback<FeedbackRes>() {
                                                    @Override
                                                    public void onResponse(Call<FeedbackRes> call, Response<FeedbackRes> response) {
                                                        // The form closes on any HTTP response. The
                                                        // thank-you toast appears only for HTTP 200 with a
                                                        // body responseCode equal to "1111" ignoring case;
                                                        // any other response closes silently.
                                                        alerts.dismiss();
                                                        DialogUtil.dismissProgressDialog();
                                                        if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("1111")) {
                                                            Toast.makeText(getActivity(), "Thank " +
                                                                    "you for your feedback. If " +
                                                                    "required, we may contact you" +
                                                                    " to know more details.", Toast
                                                                    .LENGTH_LONG).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<FeedbackRes> call,
                                                                          Throwable t) {
                                                        // The progress dialog always goes away, whichever
                                                        // kind of failure occurred.
                                                        DialogUtil.dismissProgressDialog();
                                                         // Only an IOException closes the form and shows the
                                                         // connection toast; other failures leave the form
                                                         // open so the user can send again.
                                                         if (t instanceof IOException) {
                                                            alerts.dismiss();
                                                            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });

                            // Shown from inside the rate click handler, after the rating dialog
                            // has been dismissed.
                            alerts.show();
                        } else if (mRatingBar.getRating() == 0.0f) {
                            // Reached only when the stars read exactly 0.
                            Toast.makeText(getActivity(), "Please Rate", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            alert.dismiss();
                            // Opens the app's store page through a market URI. If no app can
                            // handle it, startActivity throws ActivityNotFoundException.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                                    ("market://details?id=com.lanvitor.hotspot.wifi")));
                        }
                    }
                });
        // Closes the rating dialog without taking any action.
        views.findViewById(R.id.imagebutton_closeToolBar).setOnClickListener(new android.view
                .View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // The dialog is shown only after all of its listeners are in place.
        alert.show();

    }

    /**
     * Opens the same feedback form directly, with a replaced header, and sends it the same way as
     * the path from a low rating.
     */
    private void feedback() {
        final AlertDialog alert;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View views = View.inflate(getActivity(), R.layout.layout_alert_feed_back, null);
        dialog.setView(views);
        // Not cancelable, so only the close button or a send result closes the form.
        dialog.setCancelable(false);
        final TextView title = (TextView) views.findViewById(R.id.dialogHeadTitle);
        final EditText edtFeedback = (EditText) views.findViewById(R.id.edt_feed_back);
        // Replaces the layout's default header for this entry point.
        title.setText("Tell us how we are doing, your feedback is important to us.");
        // Created before the listeners, which capture alert to dismiss it.
        alert = dialog.create();
        views.findViewById(R.id.imagebutton_closeToolBar).setOnClickListener(new android.view
                .View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        views.findViewById(R.id.textview_feedback).setOnClickListener(new android.view.View
                .OnClickListener() {
            public void onClick(View v) {
                // The request is sent only if Validator.isNotEmpty accepts the field.
                if (Validator.isNotEmpty(edtFeedback, "Please write your feedback")) {
                    Feedback fb = new Feedback();
                    // The text is trimmed before it is sent.
                    fb.feedback = edtFeedback.getText().toString().trim();
                    DialogUtil.showProgressDialogIndeterminate(null, getActivity(), "Please " +
                            "Wait..", "Sending", false, false);
                    // Sends asynchronously; the callbacks below run when the request completes.
                    ApiService.getInstance().serviceRequest().sendFeedback(fb).enqueue(new Callback<FeedbackRes>() {
                        @Override
                        public void onResponse(Call<FeedbackRes> call, Response<FeedbackRes> response) {
                            // Any HTTP response closes the form, but only HTTP 200 with
                            // responseCode "1111" earns the thank-you toast.
                            alert.dismiss();
                            DialogUtil.dismissProgressDialog();
                            if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("1111")) {
                                Toast.makeText(getActivity(), "Thank you for your feedback. If " +
                                        "required, we may contact you to know more " +
                                        "details.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedbackRes> call, Throwable t) {
                            DialogUtil.dismissProgressDialog();
                            // Only network errors close the form, with a toast; any other failure
                            // keeps the form open for another try.
                            if (t instanceof IOException) {
                                alert.dismiss();
                                Toast.makeText(getActivity(), "Please check your internet " +
                                        "connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        // Shown once its close and send listeners are set.
        alert.show();
    }
}
