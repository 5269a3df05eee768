/*
 * A lazily created singleton that makes a key from the current epoch time in whole seconds, and a
 * token by applying md5() to a fixed prefix joined with that key.
 */
package com.belvatia.activity.utils

class TokenGenerator private constructor() {

    companion object {
        fun instance() = instance
        private val instance by lazy { TokenGenerator() }
    }

    /**
     * 生成 Key
     */
    fun generateKey() = "${System.currentTimeMillis() / 1000}"

    /**
     * 生成 Token
     */
    fun generateToken(key: String) = "TOKEN_SALT_PLACEHOLDER$key".md5()
}
