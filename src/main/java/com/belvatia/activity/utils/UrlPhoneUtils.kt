package com.belvatia.activity.utils

import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Utility for URLs and phone numbers.
 *
 * Provides:
 * - Phone number validation (China mobile number format)
 * - File name extraction from URL
 */
object UrlPhoneUtils {

    /**
     * Gets the file name from URL.
     *
     * Extracts the last segment of the URL path.
     *
     * @param url The URL string
     * @return The file name
     */
    fun getFileNameFromUrl(url: String): String? {
        // With no "/", lastIndexOf is -1 and the whole string is returned. A trailing "/" gives an
        // empty string. Query strings are kept.
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * Validates a China mobile phone number.
     *
     * Pattern: ^((13[0-9])|(15[^4,\D])|(18[0-9])|(14[0-9])|(17[0-9]))\d{8}$
     *
     * Valid prefixes:
     * - 13x: 130-139
     * - 15x: 150-153, 155-159 (excludes 154)
     * - 18x: 180-189
     * - 14x: 140-149
     * - 17x: 170-179
     *
     * @param phoneNumber The phone number string
     * @return true if the phone number is valid
     */
    fun isValidPhoneNumber(phoneNumber: String?): Boolean {
        // Null, empty and non-11-character input is rejected before the regex runs.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber == null || phoneNumber.length != 11) {
            return false
        }
        // The pattern is compiled again on every call.
        val mobileRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$"
        val mPattern = Pattern.compile(mobileRegex)
        val m: Matcher = mPattern.matcher(phoneNumber)
        return m.matches()
    }
}
