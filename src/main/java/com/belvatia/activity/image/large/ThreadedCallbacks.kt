package com.belvatia.activity.image.large

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Proxy

/** Hands each call of a callback interface on to the target on the main thread. */
object ThreadedCallbacks {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Suppress("UNCHECKED_CAST")
    fun <T> create(type: Class<T>, target: T): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.declaringClass == Any::class.java) {
                method.invoke(target, *(args ?: emptyArray()))
            } else {
                mainHandler.post { method.invoke(target, *(args ?: emptyArray())) }
                null
            }
        } as T
}
