package com.belvatia.activity.interceptor

import com.belvatia.activity.isNullOrEmpty
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 用于替换header
 */
class HeaderInterceptor : Interceptor {

    private val headers = hashMapOf<String, String>()

    private var excludedHosts = arrayListOf<String>()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!excludedHosts.isNullOrEmpty()) {
            var skip = false
            for (excludedHost in excludedHosts) {
                if (request.url().host().contains(excludedHost)) {
                    skip = true
                    break
                }
            }
            if (!skip) {
                return chain.proceed(request)
            }
        }

        val builder = request.newBuilder()
        // Pairs with an empty key or value are dropped. addHeader appends, so a header the request
        // already has is sent twice rather than replaced.
        headers.forEach { (key, value) ->
            if (key.isNotEmpty() && value.isNotEmpty()) {
                builder.addHeader(key, value)
            }
        }
        request = builder.build()
        return chain.proceed(request)
    }

    fun addHeader(key: String, value: String) {
        // Adding the same key again overwrites its earlier value.
        headers[key] = value
    }

    fun addExcludedHost(host: String) {
        excludedHosts.add(host)
    }

    /**
     * build returns the same instance each time, so later builder calls also change interceptors
     * already built.
     */
    class Builder {

        private val interceptor = HeaderInterceptor()

        fun addHeader(key: String, value: String): Builder {
            interceptor.addHeader(key, value)
            return this
        }

        /**
         * Null or empty hosts are ignored. Hosts match by substring, e.g. "example" matches
         * "api.example".
         */
        fun excludeHost(host: String?): Builder {
            if (!host.isNullOrEmpty()) {
                interceptor.addExcludedHost(host)
            }
            return this
        }

        fun build(): HeaderInterceptor {
            return interceptor
        }
    }
}
