/*
 * Turns supplicant state broadcasts into EventBus events. COMPLETED and DISCONNECTED each post a
 * SupplicantStateEvent with the SSID from WiFiUtils.whichWifiIsConnected and the state name.
 * AUTHENTICATING is logged and the other states are ignored. Whatever the state, an authentication
 * error posts a WifiChangeEvent with code 1 and the current SSID.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanvitor.hotspot.wifi.events.SupplicantStateEvent;
import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import org.greenrobot.eventbus.EventBus;

public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            // The new state may be absent; then the switch is skipped, but the error check below
            // still runs.
            SupplicantState supl_state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

            if (supl_state!=null) {
                switch(supl_state){
                    case COMPLETED:
                        Log.i("SupplicantState", WiFiUtils.whichWifiIsConnected(context)+ "Connected");
                        // The SSID is looked up again when posting, not reused from the log call.
                        EventBus.getDefault().post(new SupplicantStateEvent(WiFiUtils.whichWifiIsConnected(context), supl_state.toString()));
                        break;
                    case DISCONNECTED:
                        Log.i("SupplicantState", WiFiUtils.whichWifiIsConnected(context) + "Disconnected");
                        EventBus.getDefault().post(new SupplicantStateEvent(WiFiUtils.whichWifiIsConnected(context), supl_state.toString()));

                        break;
                    case AUTHENTICATING:
                        Log.i("SupplicantState", WiFiUtils.whichWifiIsConnected(context)+ "Authenticating...");
                        break;

                    case ASSOCIATED:
                        break;

                    case ASSOCIATING:
                        break;

                    case DORMANT:
                        break;

                    case FOUR_WAY_HANDSHAKE:
                        break;

                    case GROUP_HANDSHAKE:
                        break;

                    case INTERFACE_DISABLED:
                        break;

                    case INVALID:
                        break;

                    case SCANNING:
                        break;

                    case UNINITIALIZED:
                        break;

                }
            }

            // -1 is the default when there is no error extra, so ordinary state changes skip this
            // block.
            int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            if (supl_error==WifiManager.ERROR_AUTHENTICATING)
            {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Log.i("ERROR_AUTHENTICATING", "ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // Falls back to an empty string when WifiManager has no connection info.
                String currentSSID = "";
                if(wifiManager.getConnectionInfo()!=null)
                {
                    currentSSID = wifiManager.getConnectionInfo().getSSID();
                }
                EventBus.getDefault().post(new WifiChangeEvent(currentSSID, 1));
            }
        }
        else if(action.equalsIgnoreCase("android.net.wifi.supplicant.CONNECTION_CHANGE"))
        {
        }

    }
}
