/*
 * Holds one SharedPreferences opened from the application context, so init must run before
 * setPrefsAPPValues, and later init calls keep the first one.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file (GPUtils.SHAREDPREFERENCES_NAME), opened once by init.
 */
public class AppPrefs {

    private static SharedPreferences sPrefs;

    private AppPrefs() {
    }

    public static void init(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext()
                    .getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void setPrefsAPPValues(String key, String value) {
        // commit writes synchronously, blocking the caller until the file is saved.
        sPrefs.edit().putString(key, value).commit();
    }
}
