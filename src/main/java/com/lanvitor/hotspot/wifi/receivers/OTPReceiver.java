/*
 * Reads incoming SMS and turns one-time codes into EventBus events, looking only at the first
 * PDU's sender and body. Messages from a sender containing "WiFive" or "wifiVe" yield an
 * AppLoginOtpEvent. Other messages are matched only after setSmsIdentifier has supplied a sender
 * and a pattern. They give a RailWireOtpEvent for RLWIRE senders and a CaptiveOtpEvent otherwise.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.lanvitor.hotspot.wifi.events.AppLoginOtpEvent;
import com.lanvitor.hotspot.wifi.events.CaptiveOtpEvent;
import com.lanvitor.hotspot.wifi.events.RailWireOtpEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class OTPReceiver extends BroadcastReceiver{

    /**
     * The pattern used for senders other than WiFive; it is set by setSmsIdentifier together with
     * sender.
     */
    private static String regex = "";

    /**
     * The substring a sender must contain; while it is null, only the WiFive branch can post an
     * event.
     */
    private static String sender;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{
            if(intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED"))
            {
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs = new SmsMessage[0];
                if (bundle != null)
                {
                    // Each element of "pdus" is the raw byte array of one message part.
                    final Object[] pdus = (Object[]) bundle.get("pdus");

                    if (pdus != null)
                        msgs = new SmsMessage[pdus.length];

                    if(pdus!=null)
                        for (int i = 0; i < pdus.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                    if (msgs.length > 0)
                    {
                        // The body holds one-time codes and passwords, so it stays out of the log.
                        Log.i("SMSBroadcastReceiver", "Message received");

                        // Sender matching is a case-sensitive substring test, which is why both
                        // spellings are listed.
                        if(msgs[0].getDisplayOriginatingAddress().contains("WiFive") || msgs[0].getDisplayOriginatingAddress().contains("wifiVe"))
                        {
                            // Takes the first run of four digits; in "code 123456" that is "1234".
                            Pattern pattern = Pattern.compile("[0-9]{4}");
                            Matcher matcher = pattern.matcher(msgs[0].getMessageBody());
                            if (matcher.find())
                            {
                                final AppLoginOtpEvent event = new AppLoginOtpEvent();
                                event.otp = matcher.group().trim();
                                EventBus.getDefault().post(event);
                            }
                        }
                        else
                        {
                            // Senders containing "PLVSMS" are accepted as well as the configured
                            // sender.
                            if(sender!=null && (msgs[0].getDisplayOriginatingAddress().contains(sender) || msgs[0].getDisplayOriginatingAddress().contains("PLVSMS")) )
                            {
                                if(msgs[0].getDisplayOriginatingAddress().contains("RLWIRE"))
                                {
                                    RailWireOtpEvent railWireOtp = new RailWireOtpEvent();
                                    Pattern pattern = Pattern.compile(regex);
                                    Matcher matcher = pattern.matcher(msgs[0].getMessageBody());
                                    if (matcher.find()) {
                                        // The first match gives the user name as the text after
                                        // its first colon, so "user:abc" gives "abc". A match
                                        // without a colon throws, and the catch below drops the
                                        // message.
                                        railWireOtp.userName= matcher.group().split(":")[1];
                                    }
                                    // A second match, searched after the first, gives the password
                                    // the same way. If a match is missing, that field stays unset,
                                    // and the event is posted anyway.
                                    if (matcher.find()) {
                                        railWireOtp.password = matcher.group().split(":")[1];
                                    }
                                    EventBus.getDefault().post(railWireOtp);
                                }
                                else {
                                    Pattern pattern = Pattern.compile(regex);
                                    Matcher matcher = pattern.matcher(msgs[0].getMessageBody());
                                    if (matcher.find()) {
                                        final CaptiveOtpEvent otp = new CaptiveOtpEvent();
                                        // This uses capture group 1, so the configured pattern
                                        // needs at least one group; otherwise group(1) throws and
                                        // the catch swallows it.
                                        otp.otp = matcher.group(1).trim();
                                        EventBus.getDefault().post(otp);
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both static fields together, and the values apply to every later SMS until this is
     * called again.
     */
    public static void setSmsIdentifier(String sender, String regex)
    {
        OTPReceiver.regex = regex;
        OTPReceiver.sender = sender;
    }
}
