/*
 * Shows scanned Wi-Fi networks as rows grouped under section headers, with both kinds stored in
 * one list of WifiItem where headertype 1 or 2 marks a header. getItemViewType maps this to view
 * type 1 for headers and 0 for networks, and onCreateViewHolder and onBindViewHolder branch on the
 * same value. Network rows report taps to the listener set through setOnItemClickListener, at most
 * one accepted tap per 1.5 seconds, using a flag that a delayed Runnable on the main looper
 * clears. Header rows open an info dialog, and the password-protected header also loads an ad.
 */
package com.lanvitor.hotspot.wifi.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.WifiItem;

import java.util.ArrayList;
import java.util.List;

public class WifiItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The debounce reset is posted on the main thread, the same thread that handles clicks, so
     * clickDebounce is only read and written there.
     */
    private Handler mHandler;
    /**
     * This list belongs to the adapter: the constructor and updateData copy items into it, so
     * changes to the caller's list have no effect until updateData is called.
     */
    private List<WifiItem> mValues = new ArrayList<>();

    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * True from an accepted tap until mClickdebounceRunnable runs; taps in between are ignored.
     */
    private boolean clickDebounce;

    // Re-enables item clicks once the debounce delay has passed
    private Runnable mClickdebounceRunnable = new Runnable() {
        @Override
        public void run() {
            clickDebounce = false;
        }
    };

    public WifiItemRecyclerViewAdapter(Context context, List<WifiItem> items) {
        mValues.addAll(items);
        this.context = context;
        // The handler uses the context's main looper, so context must be non-null here.
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    public int getItemViewType(int position) {
        // headertype 1 (password-protected header) or 2 (free header) gives view type 1; any other
        // value is a network row with view type 0.
        return (mValues.get(position).headertype == 2 || mValues.get(position).headertype == 1) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
            final ViewHolder itemHolder = new ViewHolder(view);
            holder = itemHolder;
            itemHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RecyclerView.NO_POSITION means the holder is no longer tied to an
                    // item. The item is looked up by the current position, not the one from bind
                    // time.
                    if (onItemClickListener != null && itemHolder.getAdapterPosition() != RecyclerView.NO_POSITION && !clickDebounce) {
                        // Example: a tap at 0 ms is handled and locks clicks, a tap at 800 ms is
                        // dropped, and after the reset at 1500 ms a tap at 1600 ms is handled
                        // again. The flag is set before the listener runs, so clicks stay locked
                        // until the reset even if the listener throws.
                        mHandler.postDelayed(mClickdebounceRunnable, 1500);
                        clickDebounce = true;
                        onItemClickListener.onItemClick(mValues.get(itemHolder.getAdapterPosition()));
                    }
                }
            });

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_header_item, parent, false);
            final HeaderViewHolder headerHolder = new HeaderViewHolder(view);
            holder = headerHolder;
            headerHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog layout is chosen from the header's displayed text, which
                    // onBindViewHolder sets to "Free WiFi" for the free header. Changing those
                    // labels therefore changes which layout opens.
                    if (headerHolder.headerText.getText().toString().contains("Free")) {
                        new AlertDialog.Builder(context)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setView(R.layout.info_free_header_wifi)
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setView(R.layout.info_pass_header_wifi)
                                .show();
                    }

                }
            });
        }
        return holder;
    }

    /**
     * These lifecycle overrides only pass the call on to the base class.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == 0) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            holder.mItem = mValues.get(position);
            // Strength is shown as a whole percentage, so 72 becomes "72%".
            holder.mSsid.setText(holder.mItem.getSSID());
            holder.mSignalStrength.setText(holder.mItem.getStrength()+"%");
            // All of the following depends on the network type, so when the type is empty only the
            // SSID and strength are updated for this bind.
            if (!TextUtils.isEmpty(holder.mItem.getType())) {
                // For open networks only the verified flag gives the verified label. For other
                // types either the verified or the added flag gives it. The two "add" strings
                // differ only in capitalisation.
                if (holder.mItem.getType().equalsIgnoreCase("open")) {
                    if (holder.mItem.isVerified()) {
                        holder.mStatusText.setText("Verified by WiFive");
                    } else if (holder.mItem.isAdded()) {
                        holder.mStatusText.setText("Add as Hotspot");
                    } else {
                        holder.mStatusText.setText("Add As Hotspot");
                    }
                } else if ((holder.mItem.isVerified() || holder.mItem.isAdded())) {
                    holder.mStatusText.setText("Verified by WiFive");
                } else {
                    holder.mStatusText.setText("Add As Hotspot");
                }

                // The icon branches are tried in order: connected, then open, then remembered or
                // added, then the star default. An open network that is connected therefore gets
                // the green check, not the free label.
                if (holder.mItem.isConnected()) {
                    holder.mConnectedOrSavedImv.setVisibility(View.VISIBLE);
                    holder.mConnectedOrSavedImv.setImageResource(R.drawable.ic_check_circle_24dp);
                    holder.mConnectedOrSavedImv.setColorFilter(ContextCompat.getColor(context, R.color.green));
                    ViewGroup.LayoutParams layoutParams = holder.mConnectedOrSavedImv.getLayoutParams();
                    // 20 dp is converted to pixels using the display density, for example 60 px at
                    // density 3.0.
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                    holder.mSsid.setTextColor(ContextCompat.getColor(context,R.color.green));
                    holder.mFreeTxv.setVisibility(View.INVISIBLE);
                } else if ((!holder.mItem.isConnected() && holder.mItem.getType().equalsIgnoreCase("open")) ) {
                    holder.mConnectedOrSavedImv.setVisibility(View.INVISIBLE);
                    holder.mFreeTxv.setVisibility(View.VISIBLE);
                    holder.mSsid.setTextColor(ContextCompat.getColor(context,android.R.color.black));
                } else if ((holder.mItem.isRemembered() || holder.mItem.isAdded()) && !holder.mItem.isConnected()) {
                    holder.mConnectedOrSavedImv.setVisibility(View.INVISIBLE);
                    holder.mFreeTxv.setVisibility(View.VISIBLE);
                    holder.mSsid.setTextColor(ContextCompat.getColor(context,android.R.color.black));
                    // Sets the size back to wrap_content, so a holder last bound as connected does
                    // not keep the 20 dp icon size.
                    ViewGroup.LayoutParams layoutParams = holder.mConnectedOrSavedImv.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    holder.mConnectedOrSavedImv.setVisibility(View.VISIBLE);
                    holder.mFreeTxv.setVisibility(View.INVISIBLE);
                    holder.mConnectedOrSavedImv.setImageResource(R.drawable.ic_star_24dp);
                    // Clearing the filter removes the green tint that a connected row may have
                    // left on this icon.
                    holder.mConnectedOrSavedImv.setColorFilter(0);
                    holder.mSsid.setTextColor(ContextCompat.getColor(context,android.R.color.black));
                    ViewGroup.LayoutParams layoutParams = holder.mConnectedOrSavedImv.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // Secured networks that are neither added nor remembered get the grey signal
                // drawable with any colour filter cleared; all others get the coloured selector.
                if (!holder.mItem.isAdded() && !holder.mItem.isRemembered() && !holder.mItem.getType().equalsIgnoreCase("open")) {
                    holder.mWifiSignal.setImageResource(R.drawable.wifi_status_grey_selector);
                    holder.mWifiSignal.setColorFilter(0);
                    // Strength maps to three image levels: 0–33 gives 0, 34–66 gives 1, and
                    // anything else, including negative values, gives 2. For example, 50 gives
                    // level 1.
                    if (holder.mItem.getStrength() >= 0 && holder.mItem.getStrength() <= 33) {
                        holder.mWifiSignal.setImageLevel(0);
                    } else if (holder.mItem.getStrength() > 33 && holder.mItem.getStrength() <= 66) {
                        holder.mWifiSignal.setImageLevel(1);
                    } else {
                        holder.mWifiSignal.setImageLevel(2);
                    }
                } else {
                    holder.mWifiSignal.setImageResource(R.drawable.wifi_status_selector);
                    if (holder.mItem.getStrength() >= 0 && holder.mItem.getStrength() <= 33) {
                        holder.mWifiSignal.setImageLevel(0);
                    } else if (holder.mItem.getStrength() > 33 && holder.mItem.getStrength() <= 66) {
                        holder.mWifiSignal.setImageLevel(1);
                    } else {
                        holder.mWifiSignal.setImageLevel(2);
                    }
                }
            }
        } else {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // headertype 1 is labelled password protected, and any other header value, which here
            // can only be 2, is labelled free. The leading spaces are part of the label.
            holder.headerText.setText(mValues.get(position).headertype == 1 ? "  Password Protected" : "  Free WiFi");

            if (mValues.get(position).headertype == 1) {
                // A new ad request is built and loaded each time the password-protected header is
                // bound. The emulator and a fixed set of device IDs are registered as test
                // devices.
                AdRequest adRequest = new AdRequest.Builder()

                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                        .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                        .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                        .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                        .addTestDevice("F0EAACC37965C2370E913A188931742B")
                        .build();

                holder.mAdView.loadAd(adRequest);
                // The ad view is hidden when loading fails and shown once an ad has loaded.
                holder.mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        holder.mAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        holder.mAdView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void updateData(List<WifiItem> wifiItemList) {
        // Clears and refills the adapter's own list, then redraws every row, since no finer change
        // is reported.
        mValues.clear();
        mValues.addAll(wifiItemList);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a section header row: its label, the info icon that opens the dialog, and
     * the ad view.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final View mView;

        TextView headerText;

        TextView mEmptyWifiText;
        public final ImageView info;
        NativeExpressAdView  mAdView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            headerText = (TextView) mView.findViewById(R.id.WifiHeaderTxv);
            mEmptyWifiText = (TextView) mView.findViewById(R.id.EmptyWifiText);
            info = (ImageView) mView.findViewById(R.id.info);
            mAdView = (NativeExpressAdView) mView.findViewById(R.id.adView);
        }
    }

    /**
     * Holds the views of a network row; mItem is the item from the most recent bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mFreeTxv;
        final TextView mSsid;
        final ImageView mWifiSignal;
        final ImageView mConnectedOrSavedImv;
        final TextView mSignalStrength;
        final TextView mStatusText;
        WifiItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mFreeTxv = (TextView) view.findViewById(R.id.freeTxv);
            mSsid = (TextView) view.findViewById(R.id.ssid);
            mWifiSignal = (ImageView) view.findViewById(R.id.wifi_status);
            mConnectedOrSavedImv = (ImageView) view.findViewById(R.id.connectedOrSavedImv);
            mStatusText = (TextView) view.findViewById(R.id.status_text);
            mSignalStrength = (TextView) view.findViewById(R.id.signalStrengthTxv);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the network item that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(WifiItem wifiItem);
    }
}
