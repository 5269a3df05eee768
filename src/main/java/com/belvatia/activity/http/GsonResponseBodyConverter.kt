/*
 * Turns a response body into an object of type T. It reads the whole body as text and rewrites a
 * top-level string status of success or fail into a JSON boolean. It then parses the rewritten
 * text with the Gson adapter and requires that nothing follows the parsed value.
 */
package com.belvatia.activity.http

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

class GsonResponseBodyConverter<T> (private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        // use closes the original body whether convert returns or throws.
        value.use {
            val valueString = value.string()

            //解决status字段为“success”或“fail”的问题
            var newValue = valueString
            // The text must be a JSON object; an array or non-JSON text makes JSONObject throw
            // before Gson runs.
            val json = JSONObject(valueString)
            val status = json.opt("status")
            // The check reads the parsed top-level field, while the rewrite matches the exact text
            // "status":"success" with no spaces; for {"status":"success","n":1} Gson sees
            // {"status":true,"n":1}.
            if (status == "success") {
                newValue = newValue.replaceFirst("\"status\":\"success\"", "\"status\":true")
            } else if (status == "fail") {
                newValue = newValue.replaceFirst("\"status\":\"fail\"", "\"status\":false")
            }

            // The UTF-8 charset in this media type is used both to encode newValue and to decode
            // it again through charStream.
            val body: ResponseBody = ResponseBody.create(MediaType.parse("text/html; charset=UTF-8"), newValue)

            val reader = gson.newJsonReader(body.charStream())
            val result = adapter.read(reader)
            // Tokens left after the first value are rejected instead of being dropped.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result
        }
    }
}
