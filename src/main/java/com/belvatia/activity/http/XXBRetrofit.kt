/*
 * Builds one Retrofit instance over one OkHttp client and hands out service proxies from it. Every
 * call passes through CommonInterceptor, with 10-second connect, read and write timeouts, and
 * Retrofit uses the Gson converter factory and the RxJava2 call adapter. getInstance creates the
 * object lazily under double-checked locking, so init runs on first use; the ServerSetting base
 * URL and the app version are read only then. For GET requests and form or multipart POSTs to the
 * app's own host, the interceptor adds client headers, the logged-in account's uid and login token
 * when present, and, except on multipart, a freshly generated key and token.
 */
package com.belvatia.activity.http

import com.belvatia.activity.config.ServerSetting
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.TokenGenerator
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

class XXBRetrofit private constructor() {

    private val TIMEOUT = 10L

    companion object {

        @Volatile
        private var instance: XXBRetrofit? = null

        /**
         * The volatile field lets the fast path skip the lock, and the second null check inside
         * the lock stops two threads from both constructing an instance.
         */
        fun getInstance() = instance ?: synchronized(XXBRetrofit::class) {
            instance ?: XXBRetrofit().also { instance = it }
        }
    }

    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    init {
        val commonInterceptor = CommonInterceptor()

        okHttpClient = OkHttpClient.Builder()
                .addInterceptor(commonInterceptor)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build()
        // The base URL is whatever ServerSetting.url derives from the joined scheme and host.
        val baseUrl = ServerSetting.url(Urls.SCHEME + Urls.HOST)
        retrofit = Retrofit.Builder()
                .client(okHttpClient!!)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * A null class throws RuntimeException at once; the nullable return only mirrors the nullable
     * retrofit field, which init has already set.
     */
    fun <T> create(service: Class<T>?): T? {
        if (service  == null) {
            throw RuntimeException("Api service is null!")
        }
        return retrofit?.create(service)
    }

    class CommonInterceptor : Interceptor {

        /**
         * This is read once, when the interceptor is built; if package info is unavailable, it
         * stays null and the version header is left off.
         */
        private val appVersion: String?

        init {
            val packageInfo = AppUtils.getPackageInfo(AppLike.instance)
            appVersion = packageInfo?.versionName
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()

            // A new key and token are generated on every call, even for requests that are then
            // passed through unchanged.
            val key = TokenGenerator.instance().generateKey()
            val token = TokenGenerator.instance().generateToken(key)

            val account = AccountUtils.instance.getAccount()
            val userId = account?.userId
            val loginToken = account?.loginToken

            // The host must equal HOST or end with a dot plus HOST: for a host h, h and a.h
            // qualify, but xh does not because of the leading dot.
            val host = request.url().host()
            if (host != Urls.HOST && !host.endsWith("." + Urls.HOST)) {
                return chain.proceed(request)//对非本应用域名不添加公共参数
            }

            val builder = request.newBuilder()
            builder.addHeader("xxb-client-system", "Android")
            appVersion?.let {
                builder.addHeader("xxb-app-version", it)
            }

            // Only GET and POST are rebuilt. Other methods never reach builder.build(), so they
            // leave without the headers added above.
            if (request.method() == "GET") {
                val urlBuilder = request.url().newBuilder()
                // Parameters are appended rather than set, so an existing key or token parameter
                // on the URL would appear twice.
                urlBuilder.scheme(request.url().scheme())
                        .host(request.url().host())
                        .addQueryParameter("key", key)
                        .addQueryParameter("token", token)

                // Account fields are added only when non-empty, so with no account a GET carries
                // just key and token.
                if (!userId.isNullOrEmpty()) {
                    urlBuilder.addQueryParameter("uid", userId)
                }
                if (!loginToken.isNullOrEmpty()) {
                    urlBuilder.addQueryParameter("login_token", loginToken)
                }

                request = builder
                        .method(request.method(), request.body())
                        .url(urlBuilder.build())
                        .build()
            } else if (request.method() == "POST") {
                val path = request.url().encodedPath()
                // Any POST whose encoded path contains pay/sign.json is sent exactly as built,
                // with no headers or parameters.
                if (path.contains("pay/sign.json")) {
                    return chain.proceed(request)
                }

                val body = request.body()
                if (body is FormBody) {
                    //添加FormBody内容
                    val formBuilder = FormBody.Builder()
                    // Existing fields are copied in their encoded form so they are not encoded a
                    // second time.
                    for (i in 0 until body.size()) {
                        formBuilder.addEncoded(body.encodedName(i), body.encodedValue(i))
                    }

                    // key is added with addEncoded, so it is taken as already encoded, while token
                    // goes through add and is encoded.
                    formBuilder.addEncoded("key", key)
                            .add("token", token)

                    if (userId != null && !userId.isNullOrEmpty()) {
                        formBuilder.addEncoded("uid", userId)
                    }
                    if (loginToken != null && !loginToken.isNullOrEmpty()) {
                        formBuilder.addEncoded("login_token", loginToken)
                    }
                    val newBody = formBuilder.build()
                    request = builder.post(newBody)
                            .build()
                } else if (body is MultipartBody) {
                    //添加MultipartBody内容
                    val multipartBuilder = MultipartBody.Builder().setType(body.type())
                    // Multipart bodies keep the original multipart type and parts and gain only
                    // uid and login_token, not key or token.
                    for (i in 0 until body.size()) {
                        multipartBuilder.addPart(body.part(i))
                    }

                    if (userId != null && !userId.isNullOrEmpty()) {
                        multipartBuilder.addFormDataPart("uid", userId)
                    }
                    if (loginToken != null && !loginToken.isNullOrEmpty()) {
                        multipartBuilder.addFormDataPart("login_token", loginToken)
                    }
                    val newBody = multipartBuilder.build()
                    request = builder.post(newBody)
                            .build()
                }
            }
            // request is replaced only in the GET, form and multipart branches, so a POST with any
            // other body type leaves without the added headers or parameters.
            return chain.proceed(request)
        }
    }
}
