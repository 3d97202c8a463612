/*
 * Shows the details of a mobile data recharge for confirmation and then submits it. buildInfo
 * packs the DataPackReq into the arguments under "recharge_request", and onViewCreated reads it
 * back, puts the operator in the activity's collapsed toolbar and fills the labels. The submit
 * button asks for confirmation, then sends the request as an Rx call observed on the main thread.
 * A reply whose responseCode is "1111" opens a dialog whose Ok button posts
 * ClearFragmentStackEvent on the default EventBus. The subscription is kept so onDestroyView can
 * cancel it.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.ClearFragmentStackEvent;
import com.lanvitor.hotspot.wifi.model.DataPackReq;
import com.lanvitor.hotspot.wifi.model.DataPackRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RechargeConfirmationFragment extends WifiveBaseFragment {

    @BindView(R.id.operator_iv)
    ImageView operatorIv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.operator_name_tv)
    TextView operatorNameTv;
    @BindView(R.id.description_tv)
    TextView descriptionTv;
    @BindView(R.id.validity_tv)
    TextView validityTv;
    @BindView(R.id.animator)
    ViewAnimator animator;
    @BindView(R.id.progress_pb)
    ProgressBar progressPb;

    /**
     * Set from the arguments in onViewCreated; the recharge call sends this same object.
     */
    private DataPackReq mDataPackReq;
    /**
     * The recharge request under way; its answer updates this view and shows dialogs, so it is
     * dropped with the view.
     */
    private Subscription mSubscription;

    /**
     * The title is empty; onViewCreated shows the operator in the activity's collapsed toolbar
     * instead.
     */
    public static FragmentInfo buildInfo(DataPackReq dataPackReq) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("recharge_request", dataPackReq);
        return new FragmentInfo(RechargeConfirmationFragment.class, "", bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_confirmation, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one buildInfo writes.
        mDataPackReq = getArguments().getParcelable("recharge_request");
        ((MainActivity) getActivity()).mCollapsedToolbarBarTxv.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).mCollapsedToolbarBarTxv.setText(mDataPackReq.operator);
        updateData(mDataPackReq);
    }

    /**
     * Only the phone number and operator come from the request; circle, details and validity are
     * read from UserPreference under the recharge_* keys, so they must be stored before this view
     * opens. Example: operator "OP", circle "North" and validity "28 days" show "OP( North)" and
     * "28 days Validity".
     */
    private void updateData(DataPackReq dataPackReq) {
        phoneTv.setText(dataPackReq.mobileNo);
        operatorNameTv.setText(dataPackReq.operator + "( " +
                UserPreference.getInstance(getContext()).getRechargeDetails("recharge_circle") + ")");
        descriptionTv.setText(UserPreference.getInstance(getContext()).getRechargeDetails("recharge_details"));
        validityTv.setText(UserPreference.getInstance(getContext()).getRechargeDetails("recharge_validity") + " Validity");
        // A String switch compares with equals, so each label matches only its exact spelling and
        // case; any other value gets the fallback icon, and a null operator throws
        // NullPointerException.
        switch (dataPackReq.operator) {
            case "AIRTEL":
                operatorIv.setImageResource(R.drawable.ic_airtel_3g);
                break;
            case "BSNL":
                operatorIv.setImageResource(R.drawable.ic_bsnl2);
                break;

            case "Vodafone":
                operatorIv.setImageResource(R.drawable.ic_vodafone3g);
                break;
            case "Aircel":
                operatorIv.setImageResource(R.drawable.ic_aircel);
                break;

            case "Idea":
                operatorIv.setImageResource(R.drawable.ic_idea3g);
                break;
            case "Reliance":
                operatorIv.setImageResource(R.drawable.ic_reliance);
                break;

            case "MTS":
                operatorIv.setImageResource(R.drawable.ic_mts2);
                break;
            case "DOCOMO":
                operatorIv.setImageResource(R.drawable.ic_tatadoccomo2);
                break;
            default:
                operatorIv.setImageResource(R.drawable.ic_status_color);
                break;
        }

    }

    /**
     * Bound by the ViewBinding through a debouncing listener; leaving goes through the activity's
     * normal back handling.
     */
    @OnClick(R.id.back_press)
    void backPress() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.update_recharge)
    void updateRecharge() {
        rechargeRequest();
    }

    /**
     * Cancel only dismisses the dialog; the request is sent only from the Ok handler.
     */
    private void rechargeRequest() {

        new AlertDialog.Builder(getActivity())
                .setMessage("Are you sure you want to continue with this plan?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress bar appears only after the user confirms; each callback
                        // below hides it.
                        progressPb.setVisibility(View.VISIBLE);
                        // Sent once, not retried: the server may have taken a request whose answer
                        // was lost, and a resend would recharge and charge the wallet again.
                        mSubscription = ApiService.getInstance().serviceRequest().mobileDataRecharge(mDataPackReq)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Response<DataPackRes>>() {
                                    // Empty on purpose for this flow: the single reply is handled
                                    // in onNext and failures in onError.
                                    @Override
                                    public void onCompleted() {

                                    }

                                    // Any error, network or otherwise, shows animator child 1 and
                                    // a toast.
                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        animator.setDisplayedChild(1);
                                        progressPb.setVisibility(View.GONE);
                                        Toast.makeText(getContext(), "Some error occurred", Toast.LENGTH_LONG).show();
                                    }

                                    // Example: a 200 with responseCode "1111" opens the success
                                    // dialog; a 200 with another code shows nothing more; a 500
                                    // shows animator child 1.
                                    @Override
                                    public void onNext(Response<DataPackRes> response) {
                                        progressPb.setVisibility(View.GONE);
                                        // An unsuccessful response shows the failure, as a failed
                                        // call does; a responseCode other than "1111" only hides
                                        // the progress bar.
                                        if (response.isSuccessful()) {
                                            DataPackRes body = response.body();
                                            if (body.responseCode.equalsIgnoreCase("1111"))
                                                onRechargeRequestSuccess();

                                        } else {
                                            animator.setDisplayedChild(1);
                                        }
                                    }
                                });
                    }
                })
                .show();

    }

    /**
     * setCanceledOnTouchOutside(false) stops taps outside from closing the dialog, but the back
     * key can still cancel it, and that path posts no event.
     */
    public void onRechargeRequestSuccess() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Recharge Request Submitted")
                .setMessage("Your recharge will be processed soon.\n\n" +
                        "It may take upto 24 hours to process your recharge. In case of failure " +
                        "the amount will be refunded to your wallet.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes to the default EventBus; what happens next is up to whatever
                        // subscribes to ClearFragmentStackEvent.
                        EventBus.getDefault().post(new ClearFragmentStackEvent());
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * mSubscription is null when Ok was never pressed. Unsubscribing stops the reply from being
     * delivered; it cannot undo a request the server has already received.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
