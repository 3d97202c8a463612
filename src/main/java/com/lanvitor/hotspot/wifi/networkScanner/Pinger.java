package com.lanvitor.hotspot.wifi.networkScanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanvitor.hotspot.wifi.utils.GeneralUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts about this device's Wi-Fi link and the devices next to it on the LAN: whether Wi-Fi is
 * connected, its IP and MAC, the MAC of a neighbour from the kernel's ARP table, and the maker of a
 * network card from the first three bytes of its MAC (assets/oui.txt). MACs are given as
 * lower-case "aa:bb:cc:dd:ee:ff", as the ARP table writes them.
 */
public class Pinger {

    /** The kernel's ARP table; a test can point this at a file of the same form. */
    public static String arpTablePath = "/proc/net/arp";

    /** The OUI table asset: one "AABBCC<TAB>Vendor" line per prefix. */
    private static final String OUI_ASSET = "oui.txt";
    /** Shown for a MAC that is missing or whose prefix is not in the table. */
    private static final String UNKNOWN_VENDOR = "Unknown vendor";
    /** A MAC the ARP table holds for a host that has not answered yet. */
    private static final String EMPTY_MAC = "00:00:00:00:00:00";

    /** Read from the asset on first use, then kept for the process. */
    private static Map<String, String> sOuiVendors;

    private Pinger() {
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The Wi-Fi IPv4 address as dotted text, or "" when Wi-Fi has none.
     */
    public static String getIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        if (ip == 0) {
            return "";
        }
        // WifiInfo keeps the address with its first byte lowest.
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * This device's own MAC, read from wlan0 as the splash reads it for registration, or "" when
     * there is none.
     */
    public static String getMacAddress() {
        return GeneralUtils.getMACAddress("wlan0").toLowerCase(Locale.ENGLISH);
    }

    /**
     * The maker of the network card with this MAC (any of "aa:bb:cc:…", "AA-BB-CC-…" or
     * "aabbcc…"), or "Unknown vendor".
     */
    public static String getNicVendor(Context context, String mac) {
        if (mac == null) {
            return UNKNOWN_VENDOR;
        }
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ENGLISH);
        if (hex.length() < 6) {
            return UNKNOWN_VENDOR;
        }
        String vendor = ouiVendors(context).get(hex.substring(0, 6));
        return vendor != null ? vendor : UNKNOWN_VENDOR;
    }

    private static synchronized Map<String, String> ouiVendors(Context context) {
        if (sOuiVendors == null) {
            Map<String, String> vendors = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(OUI_ASSET), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int tab = line.indexOf('\t');
                    if (tab == 6) {
                        vendors.put(line.substring(0, 6).toUpperCase(Locale.ENGLISH), line.substring(tab + 1).trim());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            sOuiVendors = vendors;
        }
        return sOuiVendors;
    }

    /**
     * The MAC that the ARP table holds for this IP, or null when it holds none (the host is not in
     * the table or has not answered).
     */
    public static String getHardwareAddress(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader(arpTablePath))) {
            // Lines are "IP address  HW type  Flags  HW address  Mask  Device" after a header line.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(ip)) {
                    String mac = fields[3].toLowerCase(Locale.ENGLISH);
                    if (mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}") && !mac.equals(EMPTY_MAC)) {
                        return mac;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
