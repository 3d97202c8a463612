/*
 * Stateless static helpers: a pattern check on email addresses, network and airplane-mode queries,
 * and reading an asset into one string. Others read an interface's hardware address and turn a
 * past Date or a millisecond string into elapsed or formatted time. Each method stands alone and
 * none keeps state between calls.
 */
package com.lanvitor.hotspot.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GeneralUtils {
    public static Boolean emailPatternCheck(String email) {
        String localPart = email.substring(0, email.indexOf("@"));
        boolean idPattern = localPart.matches("^[A-Za-z]{2}\\d+$");
        boolean hostPattern = email.contains("gmail.com");
        if (idPattern && hostPattern ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports connected; no host is contacted, so
     * reaching the internet is not tested.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them: an asset
     * with lines ab and cd gives abcd. An IOException is printed and an empty string is returned.
     */
    public static String readAssetAsString(Context context, String filename) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(filename)));

            // read line by line until end of file
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With a null name the first listed interface is used, otherwise the first whose name matches
     * ignoring case. Each byte becomes two uppercase hex digits plus a colon and the last colon is
     * removed, so bytes 0x0A and 0x1B give 0A:1B. No match or any exception gives an empty string.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Returns at once instead of trying the next interface.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return "";
    }

    /**
     * Gets the state of Airplane Mode.
     *
     * @param context
     * @return true if enabled.
     */
    public static boolean isAirplaneModeOn(Context context) {

        // A missing setting reads as 0, that is off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    }


    /**
     * Picks the largest unit whose whole count exceeds 1, using 365-day years and 30-day months.
     * Because the test is > 1, a count of exactly 1 falls through to the next smaller unit, so 90
     * s gives 90 seconds ago and 400 days gives 13 months ago.
     */
    public static String timeSince(Date otherDate) {
        // Figure out the proper number of seconds,
        // minutes, hours, days, months or years.

        Calendar calendar = Calendar.getInstance();
        long currentDatetimestamp = calendar.getTimeInMillis();

        calendar.setTime(otherDate);
        long previousDatetimestamp = calendar.getTimeInMillis();


        // The long division truncates to whole seconds before floor runs, so 1999 ms counts as 1
        // s; a future date gives a negative count and text such as -5 seconds ago.
        double seconds = Math.floor((currentDatetimestamp - previousDatetimestamp) / 1000);
        String result = "";
        double interval = Math.floor(seconds / 31536000);

        if (interval > 1) {
            result = (int) interval + " years ago";

        } else {
            interval = Math.floor(seconds / 2592000);
            if (interval > 1) {
                result = (int) interval + " months ago";
            } else {
                interval = Math.floor(seconds / 86400);
                if (interval > 1) {
                    result = (int) interval + " days ago";
                } else {

                    interval = Math.floor(seconds / 3600);
                    if (interval > 1) {
                        result = (int) interval + " hours ago";
                    } else {
                        interval = Math.floor(seconds / 60);
                        if (interval > 1) {
                            result = (int) interval + " minutes ago";
                        } else {
                            result =(int) Math.floor(seconds) + " seconds ago";

                        }
                    }


                }

            }

        }

        return result;
    }

    public static long timeSinceinSeconds(Date otherDate) {
        // Figure out the number of seconds elapsed.

        Calendar calendar = Calendar.getInstance();
        long currentDatetimestamp = calendar.getTimeInMillis();

        calendar.setTime(otherDate);
        long previousDatetimestamp = calendar.getTimeInMillis();


        // Same truncation as timeSince: whole elapsed seconds, negative for a future date.
        double seconds = Math.floor((currentDatetimestamp - previousDatetimestamp) / 1000);

        return (long) Math.floor(seconds);
    }

    /**
     * Parses the text as epoch milliseconds and formats it as day-month-year in the default time
     * zone; non-numeric text throws NumberFormatException.
     */
    public static String getDateFromMillis(String millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date dateFromString = new Date(Long.valueOf(millis));
        return dateFormat.format(dateFromString);
    }
}
