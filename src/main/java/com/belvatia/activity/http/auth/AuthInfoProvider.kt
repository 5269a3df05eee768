/*
 * Gives request code one place to read the login token, the user id and a phone value, and to make
 * a time-based token pair.
 */
package com.belvatia.activity.http.auth

import com.belvatia.activity.AppLike

/**
 * 集合身份信息与 token 的提供者。
 */
interface AuthInfoProvider {
    val sessionToken: String?
    val userId: String?
    val userPhone: String?
    fun createTokenPair(): TokenGenerator.TokenPair

    companion object {
        /**
         * The getters read AppLike on each access, so the values follow the current login state.
         */
        val holder: AuthInfoProvider = object : AuthInfoProvider {
            override val sessionToken: String?
                get() = AppLike.instance.loginToken

            override val userId: String?
                get() = AppLike.instance.userId

            override val userPhone: String?
                get() = AppLike.instance.getSourceChannel()

            override fun createTokenPair(): TokenGenerator.TokenPair = TokenGenerator.instance.createToken()
        }
    }
}
