/*
 * Reads and writes typed values in one private SharedPreferences file, looking it up again on
 * every call instead of holding it. Each put uses commit(), so it writes on the calling thread and
 * returns whether the write succeeded. Each get replaces a null default with a fixed fallback, so
 * callers always receive a non-null value.
 */
package com.belvatia.activity.utils

import android.content.Context

/**
 * @desc 偏好设置相关
 */
object XXBPreference {

    /**
     * Every method uses this file, so changing it points all reads and writes at a new file and
     * leaves stored values behind.
     */
    private const val NAME = "xxb"

    fun putString(context: Context, key: String, value: String): Boolean {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.edit().putString(key, value).commit()
    }

    fun getString(context: Context, key: String, defaultValue: String?): String {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        // A missing key with a null default yields an empty string, not null.
        return sp.getString(key, defaultValue) ?: ""
    }

    fun putInt(context: Context, key: String, value: Int): Boolean {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.edit().putInt(key, value).commit()
    }

    fun getInt(context: Context, key: String, defaultValue: Int?): Int {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        // A missing key with a null default gives -1, so a stored -1 cannot be told apart from an
        // absent one.
        return sp.getInt(key, defaultValue ?: -1)
    }

    fun putLong(context: Context, key: String, value: Long): Boolean {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.edit().putLong(key, value).commit()
    }

    fun getLong(context: Context, key: String, defaultValue: Long?): Long {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.getLong(key, defaultValue ?: -1L)
    }

    fun putBoolean(context: Context, key: String, value: Boolean): Boolean {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.edit().putBoolean(key, value).commit()
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean?): Boolean {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.getBoolean(key, defaultValue ?: false)
    }

    fun putFloat(context: Context, key: String, value: Float): Boolean {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.edit().putFloat(key, value).commit()
    }

    fun getFloat(context: Context, key: String, defaultValue: Float?): Float {
        val sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp.getFloat(key, defaultValue ?: -1f)
    }
}
