/*
 * Wraps AesCbcWithIntegrity and its shared key in string-to-string helpers. encrypt turns a
 * message into the text form of the cipher object, and decrypt parses that text back into plain
 * text. Null or empty input is returned unchanged. If a security or encoding exception is thrown,
 * the stack trace is printed and the method returns null.
 */
package com.lanvitor.hotspot.wifi.aes;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class EncryptDecrypt {

    public static String encrypt(String message){
        String ciphertextString = null;

        if (!TextUtils.isEmpty(message)) {
            try {

                AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = AesCbcWithIntegrity.encrypt(message, AesCbcWithIntegrity.key);
                ciphertextString = cipherTextIvMac.toString();

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ciphertextString = message;
        }

        return ciphertextString;
    }

    public static String decrypt(String encrypt_text){
        String decryptstring = null;

        if (!TextUtils.isEmpty(encrypt_text)){
            try {

                // Text that does not split into exactly three colon-separated fields is treated as
                // plain and returned as it is. For example, "abc" gives one field, so it passes
                // through untouched.
                String[] fields = encrypt_text.split(":");
                if (fields.length != 3){
                    return encrypt_text;
                }
                AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(encrypt_text);
                decryptstring = AesCbcWithIntegrity.decryptString(cipherTextIvMac, AesCbcWithIntegrity.key);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {
            decryptstring = encrypt_text;
        }

        return decryptstring;
    }
}
