/*
 * Checks mobile numbers and passwords against regular expressions, and extracts the last path
 * segment of a URL.
 */
package com.belvatia.activity.utils

import android.text.TextUtils
import java.util.regex.Pattern

object RegexUtils {

    private val PASSWORD_PATTERN = "^[A-Za-z0-9]{1,15}$"
    /**
     * 验证手机格式
     */
    fun isMobile(mobiles: String?): Boolean {
        // "13812345678" matches; "15412345678" fails because 15 may not be followed by 4.
        val telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$"
        return if (TextUtils.isEmpty(mobiles)) {
            false
        } else if (mobiles!!.length != 11) {
            false
        } else {
            val p = Pattern.compile(telRegex)
            val m = p.matcher(mobiles)
            m.matches()
        }
    }

    fun isPassword(password: String): Boolean {
        return Pattern.matches(PASSWORD_PATTERN, password)
    }

    fun getFileName(url: String): String? {
        // With no "/" lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1)
    }
}
