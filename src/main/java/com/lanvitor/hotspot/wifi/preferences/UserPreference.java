/*
 * Stores the current user's profile and app state in the private "current_user" preferences file,
 * reached through a single lazily built instance. Phone, name, latitude, longitude, email, user
 * id, referrer, referral link and device id pass through EncryptDecrypt on the way in and out.
 * Counters, flags, timestamps, location accuracy and the auth and renew tokens are stored as plain
 * values. Every write uses apply, so it is asynchronous, and clear() wipes all of these values
 * together.
 */
package com.lanvitor.hotspot.wifi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.hotspot.wifi.aes.EncryptDecrypt;

public class UserPreference {
    private String IS_Postpaid = "IS_POSTPAID";

    private SharedPreferences sharedPreferences;

    private static UserPreference userPreference = null;

    private UserPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("current_user", Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance with that call's context; later calls get the same
     * instance whatever context they pass.
     */
    public static UserPreference getInstance(Context context) {
        if (userPreference == null)
            userPreference = new UserPreference(context);
        return userPreference;
    }


    public void setLaunchCount(int number) {
        sharedPreferences.edit().putInt("launch_count", number).apply();
    }

    public int getLaunchCount() {
        // Reads 0 until a count has been stored.
        return sharedPreferences.getInt("launch_count", 0);
    }


    public void setPhoneNumber(String number) {
        String encrypted=EncryptDecrypt.encrypt(number);
        Log.d("encrypted phone",encrypted);
        sharedPreferences.edit().putString("user_phone",encrypted).apply();
    }

    /**
     * Decrypts whatever is stored, including the empty default, with no emptiness check, unlike
     * getUserName and the location, email and id getters.
     */
    public String getPhoneNumber() {
        String encrypted;
        encrypted=sharedPreferences.getString("user_phone","");
        return EncryptDecrypt.decrypt(encrypted);
    }

    public void setUserName(String name) {
        String encrypted=EncryptDecrypt.encrypt(name);
        sharedPreferences.edit().putString("user_name",encrypted).apply();
    }

    public String getUserName() {
        String name,encrypted;
        // A missing or empty value is returned as it is without decryption; only a non-empty value
        // goes through EncryptDecrypt.decrypt. getLatitude, getLongitude, getEmailId and getUserID
        // repeat the same guard.
        if(!TextUtils.isEmpty(sharedPreferences.getString("user_name",""))) {
            encrypted = sharedPreferences.getString("user_name", "");
            name = EncryptDecrypt.decrypt(encrypted);
        } else {
            name=sharedPreferences.getString("user_name","");
        }
        return name;
    }

    public void setLatitude(String latitude) {
        String encrypted=EncryptDecrypt.encrypt(latitude);
        sharedPreferences.edit().putString("user_lat",encrypted).apply();
    }

    public String getLatitude() {
        String lat,encrypted;
        if(!TextUtils.isEmpty(sharedPreferences.getString("user_lat",""))) {
            encrypted=sharedPreferences.getString("user_lat","");
            lat=EncryptDecrypt.decrypt(encrypted);
        } else {
            lat=sharedPreferences.getString("user_lat","");
        }
        return lat;
    }

    public void setLongitude(String longitude) {
        String encrypted=EncryptDecrypt.encrypt(longitude);
        sharedPreferences.edit().putString("user_longitude",encrypted).apply();
        Log.d("encrypted lat",encrypted);
    }

    public String getLongitude() {
        String longitude,encrypted;
        if(!TextUtils.isEmpty(sharedPreferences.getString("user_longitude",""))) {
            encrypted=sharedPreferences.getString("user_longitude", "");
            longitude=EncryptDecrypt.decrypt(encrypted);
        } else {
            longitude=sharedPreferences.getString("user_longitude","");
        }
        return longitude;
    }

    public void setEmailId(String email) {
        String encrypted=EncryptDecrypt.encrypt(email);
        sharedPreferences.edit().putString("user_email_id",encrypted).apply();
        Log.d("encrypted email",encrypted);
    }

    public String getEmailId() {
        String email,encypted;
        if(!TextUtils.isEmpty(sharedPreferences.getString("user_email_id",""))) {
            encypted=sharedPreferences.getString("user_email_id","");
            email=EncryptDecrypt.decrypt(encypted);
        } else {
            email=sharedPreferences.getString("user_email_id","");
        }
        return email;
    }


    public void setUserId(String user_ID) {
        String encrypted=EncryptDecrypt.encrypt(user_ID);
        sharedPreferences.edit().putString("user_id",encrypted).apply();
    }

    public String getUserID() {
        String id,encypted;
        if(!TextUtils.isEmpty(sharedPreferences.getString("user_id",""))) {
            encypted=sharedPreferences.getString("user_id","");
            id=EncryptDecrypt.decrypt(encypted);
        } else {
            id=sharedPreferences.getString("user_id","");
        }
        return id;
    }




    public void setUserReferrer(String refferer) {
        String encrypted=EncryptDecrypt.encrypt(refferer);
        sharedPreferences.edit().putString("user_referrer",encrypted).apply();
    }

    /**
     * Like getPhoneNumber, this decrypts the stored value even when it is the empty default;
     * getUserReferralLink and getDeviceId do the same.
     */
    public String getUserReferrer() {
        String encrypted;
        encrypted=sharedPreferences.getString("user_referrer","");
        return EncryptDecrypt.decrypt(encrypted);
    }

    public void setUserReferralLink(String refferralLink) {
        String encrypted=EncryptDecrypt.encrypt(refferralLink);
        sharedPreferences.edit().putString("user_referral_link",encrypted).apply();
    }

    public String getUserReferralLink() {
        String encrypted;
        encrypted=sharedPreferences.getString("user_referral_link","");
        return EncryptDecrypt.decrypt(encrypted);
    }


    public void setLocationAccuracy(String locationAccuracy) {
        sharedPreferences.edit().putString("location_accuracy",locationAccuracy).apply();
    }

    /**
     * Stored unencrypted, and it defaults to the string "0" rather than to an empty string when no
     * accuracy has been saved.
     */
    public String getLocationAccuracy() {
        return sharedPreferences.getString("location_accuracy","0");
    }

    public void setDeviceId(String deviceId) {
        sharedPreferences.edit().putString("device_id",EncryptDecrypt.encrypt(deviceId)).apply();
    }

    public String getDeviceId() {
        return EncryptDecrypt.decrypt(sharedPreferences.getString("device_id",""));
    }

    /**
     * Reads false until setTutorialSkip(true) is stored; isPolicyTermsAccepted and isGCMonServer
     * default to false in the same way.
     */
    public boolean getTutorialSkip() {
        return sharedPreferences.getBoolean("skip_tutorial",false);
    }

    public void setTutorialSkip(boolean status) {
        sharedPreferences.edit().putBoolean("skip_tutorial",status).apply();
    }

    public boolean isPolicyTermsAccepted() {
        return sharedPreferences.getBoolean("is_policy_terms_accepted",false);
    }

    /**
     * Takes a boxed Boolean, which is unboxed when it is passed to putBoolean, so a null argument
     * throws NullPointerException.
     */
    public void setPolicyTermsAccepted(Boolean status) {
        sharedPreferences.edit().putBoolean("is_policy_terms_accepted",status).apply();
    }

    /**
     * Removes every key in the file, including the encrypted profile, both tokens, the flags and
     * any recharge-detail keys.
     */
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }


    public void setLocationAge(long age) {
        // Stored as a long under location_age; getLocationAge reads 0 when nothing has been
        // stored.
        sharedPreferences.edit().putLong("location_age",age).apply();
    }

    public long getLocationAge() {
        return sharedPreferences.getLong("location_age",0);
    }

    public boolean isGCMonServer() {
        return sharedPreferences.getBoolean("gcm_updated",false);
    }

    public void setGCMonServer(boolean status) {
        sharedPreferences.edit().putBoolean("gcm_updated",status).apply();
    }

    public boolean getPostpaid() {
        // Defaults to false when IS_POSTPAID is absent: a number not stored as postpaid is
        // recharged as prepaid.
        return sharedPreferences.getBoolean(IS_Postpaid, false);
    }


    /**
     * The caller's key shares the file with every other user field, so a key equal to one of them,
     * such as "user_id", overwrites that field, and clear() removes these entries too. Values are
     * stored unencrypted.
     */
    public void setRechargeDetails(String key, String value) {
        sharedPreferences.edit().putString(key,value).apply();
    }

    /**
     * Returns an empty string for a key that was never set.
     */
    public String getRechargeDetails(String key) {
        return sharedPreferences.getString(key,"");
    }

    public void setNewDevice(boolean value) {
        sharedPreferences.edit().putBoolean("is_new_device",value).apply();
    }

    public void setAuthToken(String token) {
        sharedPreferences.edit().putString("auth_token",token).apply();
    }

    /**
     * Both tokens are kept as plain strings rather than going through EncryptDecrypt, and they
     * read back as empty when absent.
     */
    public String getAuthToken() {
        return sharedPreferences.getString("auth_token","");
    }

    public void setRenewToken(String token) {
        sharedPreferences.edit().putString("renew_token",token).apply();
    }

    public String getRenewToken() {
        return sharedPreferences.getString("renew_token","");
    }

    /**
     * Takes a time in millis; getLastBoost reads 0 until one is stored.
     */
    public void setLastBoost(long millis) {
        sharedPreferences.edit().putLong("booster",millis).apply();
    }

    public long getLastBoost() {
        return sharedPreferences.getLong("booster",0);
    }


    public void setLastNotifDismissTime(long millis) {
        sharedPreferences.edit().putLong("last_notif_dismiss_time",millis).apply();
    }

    /**
     * Returns 0 when no dismissal time has been stored; otherwise it returns the millis that the
     * caller passed to the setter.
     */
    public long getLastNotifDismissTime() {
        return sharedPreferences.getLong("last_notif_dismiss_time",0);
    }
}
