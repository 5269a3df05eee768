/*
 * Builds a token pair from the synced clock: the key is the time divided by 1000, and the token is
 * the MD5 of the salt followed by the key.
 */
package com.belvatia.activity.http.auth

import com.belvatia.activity.md5
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.SyncTimeHelper

/**
 * 负责生成基于当前时间与盐值的 token。
 */
class TokenGenerator private constructor() {

    private val salt = ConstantsUtils.apiSalt()

    private fun currentTimeSeconds(): String {
        // For example, a clock value of 1234567 gives the key "1234", since integer division drops
        // the remainder.
        return (SyncTimeHelper.singleton.currentTime() / 1000).toString()
    }

    fun createToken(): TokenPair {
        val key = currentTimeSeconds()
        return TokenPair(key, hashToken(key))
    }

    private fun hashToken(key: String): String {
        return "$salt$key".md5()
    }

    data class TokenPair(val key: String, val token: String)

    companion object {
        val instance by lazy { TokenGenerator() }
    }
}
