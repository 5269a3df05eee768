/*
 * Parses a response body into the target type. It first rewrites a top-level string "status" of
 * success or fail into JSON true or false, then hands the text to the Gson adapter.
 */
package com.belvatia.activity.converter

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

internal class GsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        value.use { value ->
            var json = value.string()
            // JSONObject throws JSONException when the body is not a JSON object, so array or
            // non-JSON bodies fail here before Gson sees them. opt returns null for a missing key,
            // which matches neither branch.
            when (JSONObject(json).opt("status")) {
                "success" -> {
                    // The replacement is plain text, so it matches only the compact form with no
                    // spaces around the colon, and it rewrites nested fields with the same exact
                    // text too. For example, {"status":"success"} becomes {"status":true}.
                    json = json.replace("\"status\":\"success\"", "\"status\":true")
                }

                "fail" -> {
                    json = json.replace("\"status\":\"fail\"", "\"status\":false")

                }
            }
            val body = ResponseBody.create(MediaType.parse("text/html; charset=UTF-8"), json)
            val jsonReader = gson.newJsonReader(body.charStream())
            val result = adapter.read(jsonReader)
            // Rejects content left over after the first JSON value, such as two concatenated
            // objects.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result
        }
    }
}
