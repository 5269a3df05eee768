/*
 * Lets a single request override the chain's connect, read and write timeouts with a
 * xxb-custom-timeout header holding whole seconds.
 */
package com.belvatia.activity.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timeout = request.header("xxb-custom-timeout")
        if (timeout.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        // toInt throws NumberFormatException for non-numeric values. The header itself is not
        // removed, so it is still sent to the server.
        return chain.withConnectTimeout(timeout.toInt(), TimeUnit.SECONDS)
            .withReadTimeout(timeout.toInt(), TimeUnit.SECONDS)
            .withWriteTimeout(timeout.toInt(), TimeUnit.SECONDS)
            .proceed(request)
    }
}
