/*
 * Volley request whose reply is parsed into an org.json JSONObject. Listeners can be given at
 * construction or set later through RequestInterface. GET requests carry their parameters in the
 * URL that getUrl builds, while other methods hand them to Volley through getParams.
 */
package com.belvatia.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belvatia.utils.MapUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义json请求
 */

public class JsonEXRequest extends Request<JSONObject> implements RequestInterface<JSONObject> {

    protected static final String PROTOCOL_CHARSET = "utf-8";
    private Response.Listener<JSONObject> mResponseListener;
    private Response.ErrorListener mErrorListener;
    private Map<String, String> mParams;
    private String mUrl;
    private int mMethod;

    public JsonEXRequest(int method, String url, Map<String, String> params) {
        this(method, url, params, null, null);
    }

    public JsonEXRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // deliverError below uses the field rather than this argument, so a later setErrorListener
        // call takes effect.
        super(method, url, errorListener);
        mMethod = method;
        mUrl = url;
        mParams = params;
        mResponseListener = listener;
        mErrorListener = errorListener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when the
            // header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON failures become ParseError results, which Volley sends to
            // deliverError instead of deliverResponse.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mResponseListener != null)
            mResponseListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null)
            mErrorListener.onErrorResponse(error);
    }

    @Override
    public void setResponseListener(Response.Listener<JSONObject> responseListener) {  
			mResponseListener = responseListener;
    }

    @Override
    public void setErrorListener(Response.ErrorListener errorListener) {
			mErrorListener = errorListener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds POST and PUT bodies from these; a null map falls back to the base class.
        return mParams != null ? mParams : super.getParams();
    }

    @Override
    public String getUrl() {
        String url = mUrl;
        // Example: a GET with one parameter yields the stored URL plus "?" and the string
        // MapUtils.toUrlStr builds, while an empty map leaves the URL unchanged.
        if (mMethod == Method.GET) {
            if (!MapUtils.isEmpty(mParams)) {
                url += "?" + MapUtils.toUrlStr(mParams, true);
            }
        }
        Log.e("url",url);
        return url;
    }
}
