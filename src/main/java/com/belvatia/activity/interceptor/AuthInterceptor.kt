/*
 * Adds authentication parameters to outgoing requests: a key/token pair from the shared
 * AuthInfoProvider holder, plus session, user and phone values when present. GET requests get them
 * appended as query parameters. POST requests with a form or multipart body get them as extra
 * fields, and any other method or body type passes through unchanged. Instances are made through
 * Builder, which collects host and path substrings that decide which requests are touched.
 */
package com.belvatia.activity.interceptor

import com.belvatia.activity.http.auth.AuthInfoProvider
import com.belvatia.activity.isNullOrEmpty
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor : Interceptor {

    companion object {}

    private var includeUserInfo = true

    private var includeToken = true

    /**
     * Its properties are read on each request rather than copied here, so values changed on the
     * holder apply to the next call.
     */
    private var session: AuthInfoProvider = AuthInfoProvider.holder

    private var excludedHosts = arrayListOf<String>()

    private val excludedPaths = arrayListOf<String>()

    /**
     * Hosts are compared by substring against the request host.
     */
    fun addExcludedHost(host: String) {
        excludedHosts.add(host)
    }

    /**
     * Paths are compared by substring, so a value like /upload also matches /upload/image.
     */
    fun addExcludedPath(excludePath: String) {
        excludedPaths.add(excludePath)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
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
        // Any request whose encoded path contains one of the excluded substrings is sent
        // unchanged.
        if (!excludedPaths.isNullOrEmpty()) {
            for (excludedPath in excludedPaths) {
                if (request.url().encodedPath().contains(excludedPath)) {
                    return chain.proceed(request)
                }
            }
        }
        when {
            // Method names are compared ignoring case; PUT, DELETE and others are forwarded as is.
            request.method().equals("GET", true) -> {
                return interceptGet(chain, request)
            }
            request.method().equals("POST", true) -> {
                return interceptPost(chain, request)
            }
            else -> {
                return chain.proceed(request)
            }
        }
    }

    /**
     * Rebuilds the URL keeping its existing query and host, then appends the parameters.
     * addQueryParameter appends rather than replaces, so a request already carrying key or token
     * ends up with both values.
     */
    private fun interceptGet(chain: Interceptor.Chain, request: Request): Response {
        val builder = request.url().newBuilder()
        builder.encodedQuery(request.url().encodedQuery())
        builder.host(request.url().host())

        if (includeToken) {
            // createTokenPair is called once per request, not once per interceptor.
            val tokenPair = session.createTokenPair()
            builder.addQueryParameter("key", tokenPair.key)
            builder.addQueryParameter("token", tokenPair.token)
        }

        if (includeUserInfo) {
            val sessionToken = session.sessionToken
            // Null or empty values are left out entirely rather than sent as empty parameters.
            if (!sessionToken.isNullOrEmpty()) {
                builder.addQueryParameter("uid", sessionToken)
            }
            val userId = session.userId
            if (!userId.isNullOrEmpty()) {
                builder.addQueryParameter("login_token", userId)
            }
        }

        val userPhone = session.userPhone
        if (!userPhone.isNullOrEmpty()) {
            builder.addQueryParameter("unique_device_id", userPhone)
        }

        // Method and body are carried over unchanged; only the URL differs.
        val newRequest = request.newBuilder()
            .method(request.method(), request.body())
            .url(builder.build())
            .build()
        return chain.proceed(newRequest)
    }

    /**
     * Only the concrete body class decides the path, so a JSON or raw POST body reaches the server
     * without any auth fields.
     */
    private fun interceptPost(chain: Interceptor.Chain, request: Request): Response {
        when (request.body()) {
            is FormBody -> {
                return addFormParams(chain, request, request.body() as FormBody)
            }
            is MultipartBody -> {
                return addMultipartParams(chain, request, request.body() as MultipartBody)
            }
            else -> {
                return chain.proceed(request)
            }
        }
    }

    private fun addFormParams(chain: Interceptor.Chain, request: Request, body: FormBody): Response {
        val builder = FormBody.Builder()
        // FormBody is immutable, so a new body is built: the original fields are copied first, in
        // order, and the auth fields are appended after them.
        for (i in 0 until body.size()) {
            builder.add(body.name(i), body.value(i))
        }

        if (includeToken) {
            val tokenPair = session.createTokenPair()
            builder.add("key", tokenPair.key)
            builder.add("token", tokenPair.token)
        }

        if (includeUserInfo) {
            val sessionToken = session.sessionToken
            if (!sessionToken.isNullOrEmpty()) {
                builder.add("uid", sessionToken)
            }
            val userId = session.userId
            if (!userId.isNullOrEmpty()) {
                builder.add("login_token", userId)
            }
        }

        val userPhone = session.userPhone
        if (!userPhone.isNullOrEmpty()) {
            builder.add("unique_device_id", userPhone)
        }

        val newRequest = request.newBuilder().post(builder.build()).build()
        return chain.proceed(newRequest)
    }

    private fun addMultipartParams(chain: Interceptor.Chain, request: Request, body: MultipartBody): Response {
        val builder = MultipartBody.Builder()
        // The original multipart type is kept; the boundary is not copied, so the new body gets a
        // fresh one from the builder.
        builder.setType(body.type())
        for (i in 0 until body.size()) {
            // Parts are reused as they are, including file parts, so their content is not read
            // here.
            builder.addPart(body.part(i))
        }

        if (includeToken) {
            val tokenPair = session.createTokenPair()
            builder.addFormDataPart("key", tokenPair.key)
            builder.addFormDataPart("token", tokenPair.token)
        }

        if (includeUserInfo) {
            val sessionToken = session.sessionToken
            if (!sessionToken.isNullOrEmpty()) {
                builder.addFormDataPart("uid", sessionToken)
            }
            val userId = session.userId
            if (!userId.isNullOrEmpty()) {
                builder.addFormDataPart("login_token", userId)
            }
        }

        val userPhone = session.userPhone
        if (!userPhone.isNullOrEmpty()) {
            builder.addFormDataPart("unique_device_id", userPhone)
        }

        val newRequest = request.newBuilder().post(builder.build()).build()
        return chain.proceed(newRequest)
    }

    /**
     * Builder holds the one interceptor it created, so build() returns the same instance each
     * time, and later exclude calls still change it.
     */
    class Builder {

        private val interceptor = AuthInterceptor()

        fun excludeHost(host: String?): Builder {
            // Null or empty hosts are dropped here and never reach the host list.
            if (!host.isNullOrEmpty()) {
                interceptor.addExcludedHost(host)
            }
            return this
        }

        fun excludePath(excludePath: String): Builder {
            interceptor.addExcludedPath(excludePath)
            return this
        }

        fun build(): AuthInterceptor {
            return interceptor
        }
    }

}
