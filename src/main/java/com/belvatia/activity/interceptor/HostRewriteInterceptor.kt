/*
 * When RetrofitManager.enabled is true, sends every request to host api.example while keeping
 * scheme, port, path and query. Otherwise requests pass through untouched.
 */
package com.belvatia.activity.interceptor

import com.belvatia.activity.api.RetrofitManager
import okhttp3.Interceptor
import okhttp3.Response

class HostRewriteInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (RetrofitManager.enabled) {
            // Requests already on that host are forwarded without rebuilding.
            if (request.url().host() != "api.example") {
                val builder = request.newBuilder()
                val urlBuilder = request.url().newBuilder()
                urlBuilder.host("api.example")
                builder.url(urlBuilder.build())
                request = builder.build()
            }
            return chain.proceed(request)
        }
        return chain.proceed(request)
    }
}
