/*
 * Builds one OkHttp client and two Retrofit instances that share it and the same base URL. Only
 * the instance used by createRxService has the RxJava2 call adapter. getInstance creates the
 * single manager lazily, and its constructor does all of the setup once. The two service methods
 * then only wrap Retrofit.create on the matching instance.
 */
package com.belvatia.activity.api

import com.belvatia.activity.config.ServerSetting
import android.net.Uri
import com.belvatia.activity.AppLike
import com.belvatia.activity.converter.GsonConverterFactory
import com.belvatia.activity.interceptor.AuthInterceptor
import com.belvatia.activity.interceptor.HeaderInterceptor
import com.belvatia.activity.interceptor.HostRewriteInterceptor
import com.belvatia.activity.interceptor.TimeoutInterceptor
import com.belvatia.activity.utils.DeviceUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Resolved once through ServerSetting.url; both Retrofit instances and both interceptors' host
 * exclusions use this value.
 */
private val baseUrl = ServerSetting.url("https://app.example")

class RetrofitManager private constructor() {

    companion object {
        /**
         * Volatile so that a manager assigned inside the lock is seen by threads reading it on the
         * unlocked first check.
         */
        @Volatile
        private var instance: RetrofitManager? = null

        fun getInstance(): RetrofitManager {
            if (instance == null) {
                synchronized(this) {
                    // Checked again under the lock so that two threads that both saw null don't
                    // each build a manager.
                    if (instance == null) {
                        instance = RetrofitManager()
                    }
                }
            }
            // Both branches above leave instance assigned, so the assertion holds here.
            return instance!!
        }

        @Volatile
        var enabled = false
    }

    private var retrofit: Retrofit? = null
    private var rxRetrofit: Retrofit? = null

    private var okHttpClient: OkHttpClient? = null

    // The same value is used for the connect, read and write timeouts.
    private val timeoutSeconds = 50L

    init {

        val baseUri = Uri.parse(baseUrl)

        val authInterceptorBuilder = AuthInterceptor.Builder()
        authInterceptorBuilder.excludeHost(baseUri.host)
        authInterceptorBuilder.excludePath("pay/sign_rsa2.json")
        val authInterceptor = authInterceptorBuilder.build()
        val headersInterceptorBuilder = HeaderInterceptor.Builder()
        headersInterceptorBuilder.excludeHost(baseUri.host)
        headersInterceptorBuilder.addHeader("xxb-client-type", "Android")
        headersInterceptorBuilder.addHeader(
            "xxb-app-version",
            DeviceUtils.getPackageInfo(AppLike.instance)?.versionName ?: ""
        )
        val headersInterceptor = headersInterceptorBuilder.build()

        // OkHttp runs application interceptors in the order they are added, so each request passes
        // through the header, auth, host rewrite and timeout interceptors in that order.
        okHttpClient = OkHttpClient.Builder().apply {
            this.addInterceptor(headersInterceptor)
            this.addInterceptor(authInterceptor)
            this.addInterceptor(HostRewriteInterceptor())
            this.addInterceptor(TimeoutInterceptor())
            this.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
        }.build()

        // Interfaces whose methods return Observable must be created from this instance, because
        // the Retrofit built below has no Rx call adapter.
        rxRetrofit = Retrofit.Builder().apply {
            this.client(okHttpClient!!)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build()

        retrofit = Retrofit.Builder().apply {
            this.client(okHttpClient!!)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
        }.build()
    }

    // A null class throws RuntimeException before reaching Retrofit; otherwise this returns a
    // proxy from the Rx-enabled instance.
    fun <T> createRxService(serviceClass: Class<T>?): T {
        serviceClass?.let {
            return rxRetrofit!!.create(serviceClass)
        } ?: throw RuntimeException("Api service is null!")
    }

    fun <T> createService(serviceClass: Class<T>?): T {
        serviceClass?.let {
            return retrofit!!.create(serviceClass)
        } ?: throw RuntimeException("Api service is null!")
    }
}
