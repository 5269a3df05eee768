/*
 * Reads and writes string, int and boolean values in one private SharedPreferences file named
 * "xxb". Each put uses commit, which blocks the calling thread until written and returns whether
 * the write succeeded. A null default becomes "", -1 or false, and getString also returns "" when
 * the stored lookup yields null.
 */
package com.belvatia.activity.utils

import android.content.Context

object PrefsUtils {

    fun getString(context: Context, key: String, defaultValue: String?): String {
        return context.getSharedPreferences("xxb", Context.MODE_PRIVATE).getString(key, defaultValue ?: "") ?: ""
    }

    fun putString(context: Context, key: String, value: String): Boolean {
        return context.getSharedPreferences("xxb", Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }

    fun putInt(context: Context, key: String, value: Int): Boolean {
        return context.getSharedPreferences("xxb", Context.MODE_PRIVATE).edit().putInt(key, value).commit()
    }

    fun getInt(context: Context, key: String, defaultValue: Int?): Int {
        return context.getSharedPreferences("xxb", Context.MODE_PRIVATE).getInt(key, defaultValue ?: -1)
    }

    fun putBoolean(context: Context, key: String, value: Boolean): Boolean {
        return context.getSharedPreferences("xxb", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean?): Boolean {
        return context.getSharedPreferences("xxb", Context.MODE_PRIVATE).getBoolean(key, defaultValue ?: false)
    }
}
