/*
 * Every read and write goes through prefs(), which opens the same "diandu_prefs" store from the
 * application context, so any Context gives the same values. Keys are built from a fixed prefix
 * plus a user or book id. Most writes use apply, which updates memory at once and writes to disk
 * later; commitInt writes before returning.
 */
package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The point-reading module's settings store (shared preferences "diandu_prefs"): tokens by user,
 * the last page and file of each book, and the reader's switches.
 */
public class NetworkUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("diandu_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "" rather than null, which getDeviceId and the study time totals
        // rely on.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Writes at once (commit), for values read again right away. */
    public static void commitInt(Context context, String key, int value) {
        // commit blocks the calling thread until the disk write ends; its success flag is ignored.
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * The overload is picked by the type of the default value.
     */
    public static boolean getPref(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static int getPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putPref(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The access token is kept under the user's id, its active time beside it. */
    public static void saveToken(Context context, String userId, String token, String activeTime) {
        // Both keys go in one edit, so they are applied together; for user "42" the token sits
        // under "42" and the time under "42_active_time".
        prefs(context).edit().putString(userId, token).putString(userId + "_active_time", activeTime).apply();
    }

    public static String getToken(Context context, String userId) {
        return getString(context, userId);
    }

    public static void clearToken(Context context, String userId) {
        // Removes exactly the two keys that saveToken writes.
        prefs(context).edit().remove(userId).remove(userId + "_active_time").apply();
    }

    /** A random id made once for each user of this device. */
    public static String getDeviceId(Context context, String userId) {
        // One key per user, e.g. "device_id_42", so each user of the device gets its own id.
        String key = "device_id_" + userId;
        String id = getString(context, key);
        // Only the first call for a user creates and stores an id; later calls read it back.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            putString(context, key, id);
        }
        return id;
    }

    public static int getLastPage(Context context, String bookId) {
        // A book with no saved page opens at page 0.
        return prefs(context).getInt("last_page_" + bookId, 0);
    }

    public static void saveLastPage(Context context, String bookId, int page) {
        putInt(context, "last_page_" + bookId, page);
    }

    public static void saveBookPath(Context context, String bookId, String path) {
        putString(context, "book_path_" + bookId, path);
    }
}
