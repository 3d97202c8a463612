package com.lanvitor.hotspot.wifi.aes;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvitor.hotspot.wifi.App;

import java.security.GeneralSecurityException;

/**
 * AES-CBC with an HMAC, from the aes-crypto library; its text form is "iv:mac:cipher" in Base64.
 * This class adds the app's key, made once per install and kept in a private preferences file, so
 * that what one launch stores the next launch reads back.
 */
public class AesCbcWithIntegrity extends com.tozny.crypto.android.AesCbcWithIntegrity {

    private static final String KEY_FILE = "aes_key";
    private static final String KEY_NAME = "key";

    public static final SecretKeys key = loadKey(App.getContext());

    private static SecretKeys loadKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        try {
            String stored = preferences.getString(KEY_NAME, null);
            if (stored != null) {
                return keys(stored);
            }
            SecretKeys generated = generateKey();
            preferences.edit().putString(KEY_NAME, keyString(generated)).commit();
            return generated;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No key for stored data", e);
        }
    }
}
