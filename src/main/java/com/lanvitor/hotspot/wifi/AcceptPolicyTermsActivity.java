/*
 * Shows the terms and privacy acceptance screen, logs a screen view, and explains four permissions
 * in rows that share one sub-layout. onCreate inflates the layout, binds the annotated views,
 * shows one of two terms blocks by API level, then fills in the linked terms text and the
 * permission rows. A tap on either button reaches onButtonClick through the binding class.
 * Accepting stores a flag in UserPreference and moves on to SplashActivity, while declining just
 * closes the screen.
 */
package com.lanvitor.hotspot.wifi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

public class AcceptPolicyTermsActivity extends AppCompatActivity {
    /**
     * Analytics tracker taken from App in onCreate and reused by onButtonClick to log the
     * acceptance event.
     */
    private Tracker mTracker;

    @BindView(R.id.txv_terms)
    public TextView mTermsTxv;

    @BindView(R.id.txv_terms_for_below_lollipop)
    public LinearLayout mTermsForBelowLollipop;

    @BindView(R.id.txv_terms_for_aboveLollipop)
    public LinearLayout mTermsForaboveLollipop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_terms);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("AcceptPolicyTermsActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Must come after setContentView, since bound views are looked up in the inflated layout,
        // and before the visibility and text calls below, which use these fields.
        ButterKnife.bind(this);

        // LOLLIPOP_MR1 is API 22, so the above block shows from API 23 up and the below block on
        // API 22 or lower; exactly one of the two is visible.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            mTermsForaboveLollipop.setVisibility(View.VISIBLE);
            mTermsForBelowLollipop.setVisibility(View.GONE);
        } else {
            mTermsForaboveLollipop.setVisibility(View.GONE);
            mTermsForBelowLollipop.setVisibility(View.VISIBLE);
        }

        mTermsTxv.setText(Html.fromHtml("Before you start using WiFive, you need to accept <a href='http://hotspot.example/terms'><font color=#4BA0EB>Terms & Conditions</font></a> and <a href='http://hotspot.example/privacy'><font color=#4BA0EB>Privacy Policy</font></a> of WiFive."));
        // Without a link movement method the anchors are drawn but taps on them do nothing.
        mTermsTxv.setMovementMethod(LinkMovementMethod.getInstance());

        initPermissionText();
    }

    /**
     * Every permission row holds the same child ids, so each lookup finds the row by its own id
     * first and then searches inside it; searching the activity directly would return only the
     * first row's copy.
     */
    private void initPermissionText() {
        ImageView localLocationPermissionImg = (ImageView) findViewById(R.id.txv_local_location_permission).findViewById(R.id.img_permission);
        localLocationPermissionImg.setImageResource(R.drawable.icon_location);

        ImageView calendarPermissionImg = (ImageView) findViewById(R.id.txv_calendar_permission).findViewById(R.id.img_permission);
        calendarPermissionImg.setImageResource(R.drawable.icon_calendar);

        ImageView contactPermissionImg = (ImageView) findViewById(R.id.txv_contact_permission).findViewById(R.id.img_permission);
        contactPermissionImg.setImageResource(R.drawable.icon_contact);

        ImageView cameraPermissionImg = (ImageView) findViewById(R.id.txv_camera_permission).findViewById(R.id.img_permission);
        cameraPermissionImg.setImageResource(R.drawable.icon_camera);

        ((TextView) findViewById(R.id.txv_local_location_permission).findViewById(R.id.txv_permission_type)).setText(R.string.ask_permission_title_local_location);
        ((TextView) findViewById(R.id.txv_local_location_permission).findViewById(R.id.txv_permission_description)).setText(R.string.ask_permission_description_local_location);

        ((TextView) findViewById(R.id.txv_calendar_permission).findViewById(R.id.txv_permission_type)).setText(R.string.ask_permission_title_calendar_event);
        ((TextView) findViewById(R.id.txv_calendar_permission).findViewById(R.id.txv_permission_description)).setText(R.string.ask_permission_description_calendar_event);

        ((TextView) findViewById(R.id.txv_contact_permission).findViewById(R.id.txv_permission_type)).setText(R.string.ask_permission_title_contact);
        ((TextView) findViewById(R.id.txv_contact_permission).findViewById(R.id.txv_permission_description)).setText(R.string.ask_permission_description_contact);

        ((TextView) findViewById(R.id.txv_camera_permission).findViewById(R.id.txv_permission_type)).setText(R.string.ask_permission_title_camera);
        ((TextView) findViewById(R.id.txv_camera_permission).findViewById(R.id.txv_permission_description)).setText(R.string.ask_permission_description_camera);
    }

    @OnClick({R.id.btn_accept, R.id.btn_disagree})
    public void onButtonClick(TextView textView) {
        // Declining saves nothing, so the accepted flag keeps its previous value.
        if (textView.getId() == R.id.btn_accept) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Accepted").setAction("Privacy policy accepted").build());

            Apsalar.event("Accepted");
            UserPreference.getInstance(AcceptPolicyTermsActivity.this).setPolicyTermsAccepted(true);
            // finish only schedules this screen's removal, so startActivity still runs, and Back
            // from the splash screen does not return here.
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            finish();
        }
    }
}
