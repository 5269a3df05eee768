/*
 * Shared factory for the Volley requests used by the API classes. Each static method wraps a URL,
 * a parameter map and, for some, a response class into a GsonRequest, MultiPartRequest or
 * JsonEXRequest. The Gson and JSON variants also turn on response caching.
 */
package com.belvatia.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.JsonEXRequest;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.utils.MapUtils;

import java.io.File;
import java.util.Map;

public class BaseApi {
    public static final int HTTP_GET = Request.Method.GET;
    public static final int HTTP_POST = Request.Method.POST;

    public static GsonRequest createGsonRequest(int httpMethod, String api, Map<String, String> params, Class<?> clazz) {
        GsonRequest result = null;
        switch (httpMethod) {
            case HTTP_GET:
                // For GET the parameters go into the URL. {grade=3} gives api + "?" + MapUtils'
                // string for the map + "&system=android", and a map that MapUtils reports as empty
                // gives just "?system=android".
                if(!MapUtils.isEmpty(params)) {
                    api += "?" + MapUtils.toUrlStr(params, true) + "&system=android";
                } else {
                    api += "?system=android";
                }
                result = new GsonRequest(httpMethod, api, clazz);
                break;
            case HTTP_POST:
                // For POST the map is handed to the request unchanged, so no system parameter is
                // added.
                result = new GsonRequest(httpMethod, api, params, clazz);
                break;
        }

        // Volley's DefaultRetryPolicy here means a 1000 ms first timeout, one retry and a
        // multiplier of 1.0, so the retry gets 1000 + 1000 = 2000 ms.
        result.setRetryPolicy(new DefaultRetryPolicy(1000,1,1.0f));
        result.setShouldCache(true);
        return result;
    }

    protected static MultiPartRequest createMultiPartRequest(int httpMethod, String api, Map<String, String> params, Map<String, File> fileUploads, Class clazz) {
        MultiPartRequest result = null;
        result = new MultiPartRequest(httpMethod, api, params, fileUploads, clazz);
        return result;
    }

    protected static JsonEXRequest createJsonRequest(int httpMethod, String api, Map<String, String> params) {
        if(httpMethod == HTTP_GET) {
            if(!MapUtils.isEmpty(params)) {
                // This changes the caller's own map, and only when it already has entries. The URL
                // is left as given.
                params.put("system", "android");
            }
        }

        JsonEXRequest result = new JsonEXRequest(httpMethod, api, params);
        result.setShouldCache(true);
        return result;
    }
}
