/*
 * Maps a pinyin string to its uppercase first letter, which is used to group cities by initial.
 */
package com.belvatia.activity.ui.city

import android.text.TextUtils

import java.util.regex.Pattern

object CityPickerUtils {

    private const val PINYIN_PATTERN = "^[A-Za-z]+$"

    /**
     * "beijing" gives "B"; an empty string or a first character that is not an ASCII letter, as in
     * "1abc", gives "-1".
     */
    fun getFirstLetter(pinyin: String): String {
        return if (TextUtils.isEmpty(pinyin)) {
            "-1"
        } else {
            val c = pinyin.substring(0, 1)
            if (Pattern.compile(PINYIN_PATTERN).matcher(c).matches()) {
                c.toUpperCase()
            } else {
                "-1"
            }
        }
    }

}
