/*
 * Dialog for describing a Wi-Fi hotspot: the user gives a place name, an address and a category,
 * which are sent with the hotspot's id, SSID and BSSID in a verify request. onViewCreated reads
 * the hotspot from the arguments and fills the category popup. When fine location is granted, it
 * also prefills name and address from the current place. The map picker (request code 1, handled
 * in onActivityResult) can overwrite those fields through setPlaceDetails. Submit checks the three
 * fields, sends them, and dismisses only on HTTP 200; pressing back instead sends the
 * auto-detected place with a fixed category id, if one was found.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.CategoryEnum;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.VerifyHotSpotReq;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.services.BackgroundService;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.net.HttpURLConnection;

/**
 * Implements OnClickListener so one onClick serves both the map button and the submit button, told
 * apart by view id.
 */
public class CategoryListDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated and checked by the dialog's back handler, so while it is showing a
     * back press closes only the popup.
     */
    private ListPopupWindow mListPopupWindow;
    /**
     * Backed by CategoryEnum.values() in declaration order, so a list position maps straight to
     * the enum value stored in categoryEnum.
     */
    private ArrayAdapter<CategoryEnum> adapter;
    /**
     * Read from the "hotspot" argument in onViewCreated; its id, SSID and BSSID go into both kinds
     * of verify request.
     */
    private HotSpot mHotSpot;
    @BindView(R.id.category_dialog_title)
    public TextView mCategoryDialogTitle;
    @BindView(R.id.place_name)
    public EditText mPlaceName;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.category)
    public TextView mCategory;
    @BindView(R.id.choose_from_map)
    public Button mChooseFromMapBtn;
    @BindView(R.id.submit_btn)
    public Button mSubmitBtn;
    @BindView(R.id.category_relative_layout_progress)
    public RelativeLayout mCategoryRelativeLayoutProgress;
    /**
     * Null until a popup item is chosen; submit reads its id and relies on the placeholder text
     * check to block sending before then.
     */
    private CategoryEnum categoryEnum;
    /**
     * Id from current-place detection or the map picker, whichever ran last; it stays null if
     * neither produced a place, and the submit request then carries null.
     */
    private String placeId;
    private Tracker mTracker;
    /**
     * Frozen copy of the detected place that outlives its released buffer; used only by the
     * back-press request, never by submit.
     */
    private Place mPlace;

    /**
     * Stores the hotspot under "hotspot", the key onViewCreated reads, so it comes back with the
     * arguments when the fragment is recreated.
     */
    public static CategoryListDialogFragment newInstance(HotSpot hotSpot) {
        CategoryListDialogFragment fragment = new CategoryListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("hotspot", hotSpot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_category, container, false);
        // Binding must happen here, before onViewCreated and onResume touch the annotated fields.
        ButterKnife.bind(this, view);
        // The tracker comes from the App instance, so the host activity's application must be App;
        // a screen view is sent each time the view is created.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CategoryListDialogFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_from_map:
                // Request code 1 must match the check in onActivityResult; if Play services is
                // missing or needs repair the exception is only printed and no picker opens.
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(getActivity()), 1);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.submit_btn:
                // The checks run in the order name, address, category and stop at the first
                // failure, so one tap shows at most one error.
                if (TextUtils.isEmpty(mPlaceName.getText().toString())) {
                    mPlaceName.setError("Enter place name");
                    Toast.makeText(getActivity(), "Enter Place name", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mAddress.getText().toString())) {
                    mAddress.setError("Enter Place Address");
                    Toast.makeText(getActivity(), "Enter Place address", Toast.LENGTH_LONG).show();
                } else if (mCategory.getText().toString().contains("Category")) {
                    mCategory.setError("Please select a category");
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("AddCatTry").setAction("Try adding category").build());
                    Apsalar.event("AddCatTry");
                    // The progress overlay stays visible until onError or onNext hides it.
                    mCategoryRelativeLayoutProgress.setVisibility(View.VISIBLE);
                    VerifyHotSpotReq verifyHotSpotReq = new VerifyHotSpotReq();
                    verifyHotSpotReq.hotspotid = mHotSpot.getHotSpotId();
                    verifyHotSpotReq.ssid = mHotSpot.getSsid();
                    verifyHotSpotReq.bssid = mHotSpot.getBssid();
                    verifyHotSpotReq.placeName = mPlaceName.getText().toString();
                    verifyHotSpotReq.placeAddress = mAddress.getText().toString();
                    verifyHotSpotReq.placeId = placeId;
                    verifyHotSpotReq.categoryId = categoryEnum.getId();
                    // Callbacks are delivered on the main thread, so they can touch views and show
                    // toasts.
                    ApiService.getInstance().serviceRequest().verifyHotSpot(verifyHotSpotReq)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response<Object>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The reply can arrive after the fragment has been detached;
                                    // with no activity, the toast and the overlay change are
                                    // skipped.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "Check Internet,Try Again", Toast.LENGTH_LONG).show();
                                        mCategoryRelativeLayoutProgress.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNext(Response<Object> response) {
                                    // Any code other than 200 means nothing was saved: as after a
                                    // failed request, the user is told and the dialog stays open
                                    // with what was entered, so it can be sent again.
                                    if (response.code() == HttpURLConnection.HTTP_OK) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("AddedCat").setAction("Category added").build());
                                        Apsalar.event("AddedCat");
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), R.string.hotspot_added_msg, Toast.LENGTH_LONG).show();
                                            getActivity().startService(new Intent(getActivity(), BackgroundService.class));
                                        }
                                    } else if (getActivity() != null) {
                                        Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                    }
                                    mCategoryRelativeLayoutProgress.setVisibility(View.GONE);
                                    // The dialog is dismissed only after a success and while
                                    // resumed. Otherwise it stays open.
                                    if (response.code() == HttpURLConnection.HTTP_OK && isResumed())
                                        dismissAllowingStateLoss();
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null)
            mHotSpot = getArguments().getParcelable("hotspot");
        // The current-place request below uses this shared client, so it is connected here if it
        // is not already.
        if (!App.getGoogleApiClient().isConnected()) {
            App.getGoogleApiClient().connect();
        }
        mCategoryDialogTitle.setText("Tell us more about " + mHotSpot.getSsid());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mChooseFromMapBtn.setOnClickListener(this);
        // The popup is built once per view; its anchor and adapter are set on each tap of the
        // category field.
        mListPopupWindow = new ListPopupWindow(getActivity());
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field shows the chosen label, as the list does, and the value is kept for
                // categoryId on submit.
                mCategory.setText(adapter.getItem(position).toString());
                categoryEnum = adapter.getItem(position);
                mListPopupWindow.dismiss();
                mCategory.setError(null);
            }
        });
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, CategoryEnum.values());
        // This placeholder must keep the word "Category" for the submit check to stop sending
        // before a choice is made.
        mCategory.setText("Please Select A  Category");
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopupWindow.setAnchorView(mCategory);
                mListPopupWindow.setAdapter(adapter);
                mListPopupWindow.show();
            }
        });
        // Without fine location permission, detection is skipped and the fields stay empty until
        // the user types or uses the map.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mCategoryRelativeLayoutProgress.setVisibility(View.VISIBLE);
            PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi.getCurrentPlace(App.getGoogleApiClient(), null);
            result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                    // Only the first entry is used; with no entries the fields keep their text and
                    // only the overlay is hidden.
                    if (likelyPlaces.getCount() > 0) {
                        setPlaceDetails(likelyPlaces.get(0).getPlace());
                        // freeze() copies the place so it stays usable after release() frees the
                        // buffer; the unfrozen entry is read only before that.
                        mPlace = likelyPlaces.get(0).getPlace().freeze();
                        mCategoryRelativeLayoutProgress.setVisibility(View.GONE);
                    } else
                        mCategoryRelativeLayoutProgress.setVisibility(View.GONE);
                    // The buffer is released on both branches once it has been read.
                    likelyPlaces.release();
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The submit listener is attached on every resume rather than once in onViewCreated.
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclasses Dialog to take over the back key; DialogFragment later puts the view from
        // onCreateView into this dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mListPopupWindow.isShowing())
                    mListPopupWindow.dismiss();
                else {
                    // Leaving by back without submitting still reports the auto-detected place
                    // with the fixed category id 11; nothing is sent if detection found no place
                    // or the frozen data is no longer valid.
                    if (mPlace != null && mPlace.isDataValid() && mHotSpot != null) {
                        VerifyHotSpotReq verifyHotSpotReq = new VerifyHotSpotReq();
                        verifyHotSpotReq.hotspotid = mHotSpot.getHotSpotId();
                        verifyHotSpotReq.placeName = mPlace.getName().toString();
                        verifyHotSpotReq.placeAddress = mPlace.getAddress().toString();
                        verifyHotSpotReq.placeId = mPlace.getId();
                        verifyHotSpotReq.categoryId = 11;
                        verifyHotSpotReq.ssid = mHotSpot.getSsid();
                        verifyHotSpotReq.bssid = mHotSpot.getBssid();
                        // Failures are resubscribed up to three times and a final error is
                        // ignored; the dialog closes at once, because super.onBackPressed runs
                        // right after the request is started.
                        ApiService.getInstance().serviceRequest().verifyHotSpot(verifyHotSpotReq)
                                .observeOn(AndroidSchedulers.mainThread())
                                .retry(3)
                                .subscribe(new Subscriber<Response<Object>>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Response<Object> verifyHotSpotResResponse) {
                                        // Any reply, whatever its HTTP code, starts
                                        // BackgroundService as long as the fragment is still
                                        // attached.
                                        if (getActivity() != null) {
                                            getActivity().startService(new Intent(getActivity(), BackgroundService.class));
                                        }
                                    }
                                });
                    }
                    super.onBackPressed();
                }
            }
        };
        // The no-title feature has to be requested before content is set, which DialogFragment
        // does after this method returns.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Shared by current-place detection and the map picker. placeId is replaced whenever a place
     * is given, but name and address are replaced only when the place has them. For example, a
     * picked point with no name keeps the typed name and takes the picked address.
     */
    public void setPlaceDetails(Place place) {
        if (place != null) {
            placeId = place.getId();
            if (!TextUtils.isEmpty(place.getName()))
                mPlaceName.setText(place.getName());
            if (!TextUtils.isEmpty(place.getAddress()))
                mAddress.setText(place.getAddress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code 1 is handled, and a cancelled pick (any result other than
        // RESULT_OK) changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(getActivity(), data);
                Toast.makeText(getActivity(), String.format("Place: %s", place.getName()), Toast.LENGTH_LONG).show();
                setPlaceDetails(place);
            }
        }
    }
}
