/*
 * Supplies Retrofit with Gson-backed converters. For each request or response type, it asks one
 * shared Gson instance for a TypeAdapter and wraps that adapter in the matching request or
 * response converter. The constructor is private, so instances come only from create(), which uses
 * a default-configured Gson.
 */
package com.belvatia.activity.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
            type: Type?,
            parameterAnnotations: Array<Annotation>?,
            methodAnnotations: Array<Annotation>?,
            retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
            type: Type?,
            annotations: Array<Annotation>?,
            retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }

    companion object {
        /**
         * Each call builds a new Gson, so factories from separate create() calls do not share
         * Gson's adapter cache.
         */
        fun create(): GsonConverterFactory {
            return GsonConverterFactory(Gson())
        }
    }
}
