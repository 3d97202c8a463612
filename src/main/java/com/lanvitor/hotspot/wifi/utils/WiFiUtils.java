/*
 * Wraps the Android WifiManager for the app: it reads which network is connected, switches the
 * device hotspot through hidden methods called by reflection, converts stored hotspot records and
 * scan results into WifiItem objects, and saves, removes and connects to network configurations.
 * Static helpers take a Context or managers directly, while the instance methods use the
 * WifiManager held by the single instance, so getInstance must run before them. Configurations
 * hold SSIDs wrapped in quotes and the rest of the app uses bare names, so formatSsid and
 * unformatSsid convert at each comparison. Connecting starts at connectToWifi, which raises the
 * priority of a saved match and connects to it, or falls back to connectToNewWifi to add a new
 * configuration first.
 */
package com.lanvitor.hotspot.wifi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.WifiItem;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @className: WiFiUtils
 *
 * @description: This is utils class contains wi-fi related functions such as connecting to, saving and
 * removing networks.
 */
public class WiFiUtils {

    /**
     * Shared instance created on the first getInstance call and reused afterwards.
     */
    private static WiFiUtils wiFiUtils;
    /**
     * Manager used by every instance method; it is fixed when the single instance is built.
     */
    private WifiManager wifiManager;

    private WiFiUtils(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Only the first call's manager is kept; later calls return that same instance and ignore
     * their argument.
     */
    public static WiFiUtils getInstance(WifiManager wifiManager){

        if(wiFiUtils == null){
            wiFiUtils = new WiFiUtils(wifiManager);
        }

        return wiFiUtils;

    }

    /**
     * Returns false for a null context and for any failure of the reflective call, so false means
     * either off or unknown.
     */
    public static boolean isApOn(Context context) {
        boolean apon = false;
        if (context == null) {
            return false;
        }
        WifiManager wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        try {

            // isWifiApEnabled is not part of the public WifiManager API, so it is looked up as a
            // declared method and made accessible before invoking.
            Method method = wifimanager.getClass().getDeclaredMethod(
                    "isWifiApEnabled");
            method.setAccessible(true);
            apon = (Boolean) method.invoke(wifimanager);
        } catch (Throwable ignored) {
        }
        return apon;
    }

    /**
     * Returns the SSID of the connected wi-fi;
	 * if not connected to any SSID it will return none
     */
    public static String whichWifiIsConnected(Context context){
        // Fallback returned when there is no completed connection or when any exception is thrown,
        // for example with a null context.
        String SSID = "none";

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            // Counts a network as connected only when the supplicant has finished association
            // (COMPLETED) and the reported SSID is neither the placeholder "<unknown ssid>" nor
            // "0x"; the quotes are then stripped from the name that is returned.
            if (wifiInfo != null
                    && !wifiInfo.getSSID().equals("<unknown ssid>")
                    && !wifiInfo.getSSID().equals("0x")
                    && wifiInfo.getSupplicantState() != null
                    && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {

                SSID = unformatSsid(wifiInfo.getSSID());
            }

        }catch (Exception e){
        }

        return SSID;
    }

    /**
     * Toggles the hotspot: whatever state isApOn reports, setWifiApEnabled is called with its
     * opposite, so calling this twice returns to the start state.
     */
    public static boolean configApState(Context context) {
        boolean success = true;
        WifiManager wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        try {
            WifiConfiguration wificonfiguration = null;

            // Before the hotspot is turned on, Wi-Fi is switched off when it is enabled; this step
            // is skipped when the hotspot is already on and is being turned off.
            if (!isApOn(context)) {
                if (wifimanager.isWifiEnabled()) {
                    wifimanager.setWifiEnabled(false);
                }
            }

            Method method = wifimanager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            // The second isApOn call reads the state after Wi-Fi was disabled and decides the
            // direction of the switch; a null configuration is passed as the first argument.
            method.invoke(wifimanager, wificonfiguration, !isApOn(context));

        } catch (Exception e) {
            e.printStackTrace();
            // True only means no exception was thrown, not that the hotspot state actually
            // changed.
            success = false;
        }

        return success;
    }

    /**
     * Looks the hotspot up by BSSID in the saved nearby-hotspot preferences and returns an empty
     * string when no record exists.
     */
    public static String getHotspotId(Context mContext, String BSSID) {
        NearbyWifiHotSpotsPref mHotSpotsPref = NearbyWifiHotSpotsPref.getInstance(mContext);
        HotSpot hotspot = mHotSpotsPref.getHotSpot(BSSID);
        return hotspot != null ? hotspot.getHotSpotId() : "";
    }

    /**
     * Cleans up the ssid. Android returns SSID for a newly-added AP with quotes, e.g.
     * {@code "MyNetworkName"}. Most other places we'd like to see just the unquoted name, e.g.
     * {@code MyNetworkName}.
     *
     * @param ssidText raw ssid text
     * @return cleaned-up string
     */
    public static String formatSsidText(String ssidText) {
        // A null or empty input is returned unchanged, so null stays null here, unlike
        // unformatSsid, which turns it into an empty string.
        if (!TextUtils.isEmpty(ssidText) && ssidText.contains("\"")) {
            return ssidText.replaceAll("\"", "");
        } else {
            return ssidText;
        }
    }

    /**
     * This function convert HotSpot object to WifiItem
     */
    public static WifiItem getWifiItemFromHotSpot(HotSpot hotSpot) {
        // Strength, remembered flag and network id are left at their defaults; only the stored
        // fields are copied, and the item is marked as added.
        WifiItem item = new WifiItem();
        item.setSSID(hotSpot.getSsid());
        item.setType(hotSpot.getType());
        item.setBSSID(hotSpot.getBssid());
        item.setPassword(hotSpot.getPassword());
        item.setVerified(hotSpot.isVerified());
        item.setAdded(true);
        return item;
    }

    /**
     * wraps the SSID in quotes.
     * @param ssid the ssid to format
     * @return formatted ssid
     */
    public static String formatSsid(String ssid) {
        // An empty or null SSID becomes a pair of quotes; a name such as Home becomes "Home", the
        // form WifiConfiguration.SSID holds, so the result can be compared with saved
        // configurations.
        if (TextUtils.isEmpty(ssid)) return "\"\"";
        return "\"" + ssid + "\"";
    }

    /**
     * checks if the device is currently connected to the given SSID
     */

    public static boolean isThisParticularWifiConnected(ConnectivityManager connectivityManager,
                                                        WifiManager wifiManager,
                                                        String ssid){

        String connectedToSSID = "";
		boolean isConnected = false;

        try {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Uses the same connected test as whichWifiIsConnected; the comparison with the given
            // name is exact and case-sensitive, and a null ssid throws inside the try, which
            // yields false.
            if (wifiInfo != null
                    && !wifiInfo.getSSID().equals("<unknown ssid>")
                    && !wifiInfo.getSSID().equals("0x")
                    && wifiInfo.getSupplicantState() != null
                    && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {

                connectedToSSID = unformatSsid(wifiInfo.getSSID());
				isConnected = (ssid.equals(connectedToSSID));
            }

        }catch (Exception e){
        }

        return isConnected;

    }


    public static boolean isPasswordEmpty(WifiItem item) {
        // Treats a password as missing when it is null, empty, "NA" in any letter case, or shorter
        // than 8 characters; for example a 7-character password returns true.
        if (TextUtils.isEmpty(item.getPassword()) || item.getPassword().equalsIgnoreCase("NA") || item.getPassword().length() < 8)
            return true;
        return false;
    }

    /**
     * Removes every double quote, not just surrounding ones, and turns null or empty input into an
     * empty string.
     */
    public static String unformatSsid(String ssid) {

        if (!TextUtils.isEmpty(ssid)) {
            return ssid.replaceAll("\"", "");
        }
        return "";
    }

    /**
     * Formats with a two-digit year in the pattern dd-MM-yy using the default time zone.
     */
    public static String getDate(long milliseconds) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliseconds);
        return DateFormat.format("dd-MM-yy", calendar).toString();
    }

    /**
     * Expects a four-digit year (dd-MM-yyyy) and parses in the default time zone; text that does
     * not parse returns 0.
     */
    public static long getMillis(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date;
        try {

            date = sdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();

    }

    /**
     * Parses a yyyy-MM-dd HH:mm timestamp and returns 0 when the text does not match.
     */
    public static long getTimeMillis(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date;
        try {

            date = sdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();

    }


    /**
     * Takes the largest priority among saved configurations and adds 10, so saved priorities 5 and
     * 12 give 22, and an empty or null list gives 10.
     */
    public static int getHighestPriority(WifiManager wifiManager) {
        int priority = 0;
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                if (priority < config.priority) {
                    priority = config.priority;
                }
            }
        }
        return priority + 10;
    }

    public static String getDetailedSupplicantState(NetworkInfo.DetailedState detailedState) {
        // Any state not matched by a case below is reported as "unknown".
        String strDetailedState = "unknown";
        switch (detailedState) {
            case IDLE:
                strDetailedState = "Idle";
                break;
            case SCANNING:
                strDetailedState = "Scanning";
                break;
            case CONNECTING:
                strDetailedState = "Connecting";
                break;
            case AUTHENTICATING:
                strDetailedState = "Authenticating";
                break;
            case OBTAINING_IPADDR:
                strDetailedState = "Obtaining IP Address";
                break;
            case CONNECTED:
                strDetailedState = "Connected";
                break;
            case SUSPENDED:
                strDetailedState = "IP Traffic Suspended";
                break;
            case DISCONNECTING:
                strDetailedState = "Disconnecting";
                break;
            case DISCONNECTED:
                strDetailedState = "Disconnected";
                break;
            case FAILED:
                strDetailedState = "Connection Failed";
                break;
            case BLOCKED:
                strDetailedState = "Network Access Blocked";
                break;
            case VERIFYING_POOR_LINK:
                strDetailedState = "Poor Connectivity";
                break;
            case CAPTIVE_PORTAL_CHECK:
                strDetailedState = "Captive Portal";
                break;
        }

        return strDetailedState;
    }

    /**
     * removes the network from saved list
     *
     * @param SSID the ssid of the network to remove
     * @return whether network is removed or not
     */
    public boolean removeNetwork(String SSID) {
        // Compares the quoted SSID exactly, case-sensitive, and removes only the first matching
        // configuration; false means either no match or a failed removal.
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                if (formatSsid(SSID).equals(config.SSID)) {
                    return wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        return false;

    }

    /**
     * When the configured-network list is null nothing happens, not even the fallback that adds a
     * new network.
     */
    public void connectToWifi(Context context, WifiItem item) {
        if (wifiManager.getConfiguredNetworks() != null) {
            // Every saved configuration is updated and saved in turn, but only the one whose
            // quoted SSID matches gets the new top priority; a failed save is logged and the loop
            // carries on.
            for (WifiConfiguration wifiConfig : wifiManager.getConfiguredNetworks()) {
                if (wifiConfig.SSID.equals(formatSsid(item.getSSID()))) {
                    wifiConfig.priority = getHighestPriority(wifiManager);
                }

                try {
                    wifiManager.updateNetwork(wifiConfig);
                    boolean changeHappen = wifiManager.saveConfiguration();
                    if (!changeHappen) {
                        Log.d("Wifiutils", "error save config" + wifiConfig.SSID);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The list is read again so the search uses the configurations as they stand after the
            // priority updates above.
            if (wifiManager.getConfiguredNetworks() != null) {
                for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                    if (formatSsid(item.getSSID()).equals(config.SSID)) {
                        // Disconnects first, then enables the match with the flag that disables
                        // the other networks, so the device moves to it rather than staying on the
                        // current network.
                        wifiManager.disconnect();
                        wifiManager.enableNetwork(config.networkId, true);
                        wifiManager.saveConfiguration();

                        wifiManager.connect(config.networkId, new WifiManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                System.out.println("success");
                            }

                            @Override
                            public void onFailure(int reason) {
                                System.out.println(reason);
                            }
                        });
                        // Returns after the first match so connectToNewWifi is reached only when
                        // no saved configuration has this SSID.
                        return;
                    }
                }
                connectToNewWifi(context, item);
            }

        }
    }

    /**
     * creates new item from the first matching scan result
     *
     * @param SSID the ssid of the network
     * @return WifiItem
     */
    public WifiItem getWifiItem(Context mContext, String SSID) {
        // Stays null when SSID is null or no scan result matches, so callers must check for null.
        WifiItem item = null;
        if (SSID != null) {
            List<ScanResult> results = wifiManager.getScanResults();
            for (ScanResult sr : results) {

                // The bare name is compared with each scan result ignoring letter case, and the
                // first match wins.
                if (unformatSsid(SSID).equalsIgnoreCase(sr.SSID)) {
                    item = new WifiItem();
                    item.setSSID(sr.SSID);
                    item.setBSSID(sr.BSSID);
                    item.setStrength(sr.level);

                    // WPA is tested before WEP, so a result whose capabilities contain both is
                    // typed WPA; anything without either is typed open.
                    if (sr.capabilities.contains("WPA")) {
                        item.setType("WPA");
                    } else if (sr.capabilities.contains("WEP")) {
                        item.setType("WEP");
                    } else {
                        item.setType("open");
                    }
                    // A BSSID found in the saved nearby-hotspot list marks the item as added and
                    // copies the stored password.
                    if (NearbyWifiHotSpotsPref.getInstance(mContext).getNearbyHotSpotsBssids().contains(item.getBSSID())) {
                        item.setAdded(true);
                        item.setPassword(NearbyWifiHotSpotsPref.getInstance(mContext).getHotSpot(item.getBSSID()).getPassword());
                    }
                    // The loop does not stop at a match, so when several saved configurations
                    // match, the network id of the last one is kept.
                    if (wifiManager.getConfiguredNetworks() != null)
                        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                            if (formatSsid(item.getSSID()).equalsIgnoreCase(config.SSID)) {
                                item.setRemembered(true);
                                item.setNetworkId(config.networkId);
                            }
                        }
                    // Stops after the first matching scan result, so other access points with the
                    // same name are ignored.
                    break;
                }
            }
        }

        return item;
    }

    public void connectToNewWifi(Context context, final WifiItem item) {
        try {
            String networkSSID = formatSsid(item.getSSID());
            String networkPass = item.getPassword();
            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = networkSSID;
            conf.priority = getHighestPriority(wifiManager);
            conf.status = WifiConfiguration.Status.ENABLED;

            // The security setup is chosen from the item's type string: WEP puts the password in
            // key slot 0 with shared authentication; a type containing WPA or PSK stores it as a
            // quoted pre-shared key; any other type is saved as an open network.
            if (item.getType().contains("WEP")) {
                conf.wepKeys[0] = networkPass;
                conf.wepTxKeyIndex = 0;
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            } else if (item.getType().contains("WPA") || item.getType().contains("PSK")) {
                conf.preSharedKey = "\"" + networkPass + "\"";
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            int netId = wifiManager.addNetwork(conf);
            // addNetwork returns -1 on failure. A non-null context must be an Activity, because it
            // is cast to one here. Without a context a failure still must not go on to disconnect
            // the current network and connect to id -1.
            if (netId == -1 && context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            } else if (netId != -1) {
                // After a successful add, every saved configuration is updated and saved again,
                // and the one matching this SSID is raised to the top priority.
                for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                    if (config.SSID.equals(formatSsid(item.getSSID()))) {
                        config.priority = getHighestPriority(wifiManager);
                    }
                    wifiManager.updateNetwork(config);
                    boolean changeHappen = wifiManager.saveConfiguration();
                    if (!changeHappen) {
                        Log.d("Wifiutils", "error save config" + config.SSID);
                    }
                }

                // Same disconnect, enable and connect order as for a saved network, but using the
                // id just returned by addNetwork.
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.saveConfiguration();

                wifiManager.connect(netId, new WifiManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        System.out.println("success");
                    }

                    @Override
                    public void onFailure(int reason) {
                        System.out.println(reason);
                    }
                });


            }
        } catch (Exception e) {
            // Any failure while building or adding the configuration is only printed, so the
            // caller gets no signal that the connection was not attempted.
            e.printStackTrace();
        }
    }


    /**
     * checks if we already saved the wifi network or not
     */
    public boolean isWifiConfigured(WifiItem item) {

        // Returns false when the manager or its configured-network list is null; otherwise it is
        // true once any saved configuration's SSID equals the quoted item name exactly.
        if(wifiManager != null && wifiManager.getConfiguredNetworks() != null){
            for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {

                if (config.SSID != null && config.SSID.equals(formatSsid(item.getSSID()))) {
                    return true;
                }
            }
        }

        return false;

    }
}
