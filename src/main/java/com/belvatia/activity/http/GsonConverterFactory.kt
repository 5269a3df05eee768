/*
 * Supplies Retrofit with Gson-backed converters. For each request or response type Retrofit asks
 * about, it looks up a Gson TypeAdapter for that type. It then wraps that adapter, together with
 * the shared Gson instance, in a request-body or response-body converter.
 */
package com.belvatia.activity.http

import com.belvatia.activity.converter.GsonRequestBodyConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class GsonConverterFactory private constructor(private val gson: Gson): Converter.Factory() {

    companion object {
        /**
         * Each call builds a new factory around a default-configured Gson; the private constructor
         * means no custom Gson can be supplied from outside.
         */
        fun create(): GsonConverterFactory {
            return GsonConverterFactory(Gson())
        }
    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<out Annotation>?, methodAnnotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    /**
     * This never returns null, so the factory accepts every response type, and Retrofit consults
     * no factory registered after it for responses.
     */
    override fun responseBodyConverter(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }
}
