package com.belvatia.activity.utils

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Nonce and checksum of the SMS-code request (RemoteDataSource.sendVerifyCode): the checksum is
 * the lowercase hex SHA-1 of the secret, the nonce and the current time, as the gateway recomputes it.
 */
object SecurityCodeUtils {

    private val random = SecureRandom()

    /** A fresh nonce: a random positive number as text. */
    fun createRandom(): String = (random.nextInt(Int.MAX_VALUE - 1) + 1).toString()

    /** Lowercase hex SHA-1 of [value] (UTF-8). */
    fun encode(value: String): String =
        MessageDigest.getInstance("SHA-1").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
