/*
 * Gathers Kotlin helpers into a class named ExtensionsKt for Java callers: toasts, RxJava
 * scheduler presets, a filter that turns failed BaseBean responses into errors, phone number
 * checks and an MD5 hex digest.
 */
@file:JvmName("ExtensionsKt")

package com.belvatia.activity.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.widget.Toast
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.http.ApiException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.security.MessageDigest

fun Context.toast(content: String): Toast {
    return Toast.makeText(this, content, Toast.LENGTH_SHORT).apply { show() }
}

/** The older screens' form: nothing is shown without a context. */
@JvmName("toastIfContext")
fun toast(context: Context?, content: String) {
    context?.toast(content)
}

private inline fun <reified T : Activity> Activity.newIntent() {
    startActivity(Intent(this, T::class.java))
}

/**
 * Upstream work and downstream observers both run on the io scheduler; applyUISchedulers differs
 * only in delivering items on the Android main thread.
 */
fun <T> Observable<T>.applyIOSchedulers(): Observable<T> {
    return this
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
}

fun <T> Observable<T>.applyUISchedulers(): Observable<T> {
    return this
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}



fun <T> Observable<T>.filterResponse(): Observable<T> {
    return compose {
        it.filter {
            val response = it as? BaseBean
            // The exception thrown inside filter reaches subscribers as onError. An item that is
            // not a BaseBean also errors, with code 10000. Successful items pass through
            // unchanged.
            if (response == null || !response.status) {
                throw ApiException(response?.code ?: 10000)
            }
            true
        }
    }
}

/**
 * Checks only the length and the first character; the other characters are not checked to be
 * digits.
 */
fun Editable.phoneCheck(): Boolean {
    return if (length == 11 && this.startsWith("1")) {
        true
    } else {
        false
    }
}

fun String.phoneCheck(): Boolean {
    return if (length == 11 && this.startsWith("1")) {
        true
    } else {
        false
    }
}

fun String.md5(): String {
    return encrypt(this, "MD5")
}

private fun encrypt(string: String, type: String): String {
    val md5 = MessageDigest.getInstance(type)
    val bytes = md5.digest(string.toByteArray(Charsets.UTF_8))
    return bytes2Hex(bytes)
}

fun bytes2Hex(bytes: ByteArray): String {
    var hex = ""
    var byteHex: String
    for (i in bytes.indices) {
        // Masking with 0xFF makes the signed byte unsigned, so -1 gives "ff". The padding below
        // turns 10 into "0a", so every byte yields two characters and an MD5 digest becomes 32.
        byteHex = Integer.toHexString(bytes[i].toInt() and 0xFF)
        if (byteHex.length == 1) {
            hex += "0"
        }
        hex += byteHex
    }
    return hex
}
