package com.lanvitor.hotspot.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide key/value store in one SharedPreferences file, apart from UserPreference's. Values are
 * stored as given, not encrypted.
 */
public class AppPreferenceManager {

    private static final String PREFS_NAME = "app_preferences";

    private final SharedPreferences mPreferences;

    private AppPreferenceManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper; the platform caches the SharedPreferences behind it, so every caller sees
     * the same values.
     */
    public static AppPreferenceManager getInstance(Context context) {
        return new AppPreferenceManager(context);
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as saveBoolean; both names are in use.
     */
    public void putBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    /**
     * A key never stored reads false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    /**
     * Stores a copy: SharedPreferences must not be handed a set the caller keeps changing.
     */
    public void saveSet(String key, Set<String> value) {
        mPreferences.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    /**
     * Returns a copy that the caller may change and store again.
     */
    public Set<String> getSet(String key, Set<String> defaultValue) {
        Set<String> stored = mPreferences.getStringSet(key, null);
        return stored == null ? defaultValue : new HashSet<>(stored);
    }

    public void clear(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
