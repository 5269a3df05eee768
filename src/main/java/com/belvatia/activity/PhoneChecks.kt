package com.belvatia.activity

import com.belvatia.activity.utils.UrlPhoneUtils

/**
 * The login screens' phone checks: a mainland number (+86) must be a valid mobile number, any
 * other country's number only needs digits.
 */
fun isValidPhone(phone: CharSequence, isChina: Boolean): Boolean =
    if (isChina) UrlPhoneUtils.isValidPhoneNumber(phone.toString()) else phone.isNotEmpty() && phone.all { it.isDigit() }

fun String.isPhoneNumber(): Boolean = isValidPhone(this, true)
