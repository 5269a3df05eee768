/*
 * Stores the settings in the one private preferences file PREFERENCE_NAME. Every accessor opens
 * that file through prefs, so changing the name makes earlier values unreachable.
 */
package com.belvatia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The old screens' settings, kept in one preferences file.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "belvatia_old";

    private PreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; that result is passed
     * back, so these calls block on disk I/O.
     */
    public static boolean putString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * Returns -1 when the key is missing. The key getters throw ClassCastException when a key
     * holds a value of another type.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return prefs(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Missing keys read as false. An unset key cannot be told apart from a stored false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * True also when the key did not exist, as long as the commit itself succeeds.
     */
    public static boolean remove(Context context, String key) {
        return prefs(context).edit().remove(key).commit();
    }
}
