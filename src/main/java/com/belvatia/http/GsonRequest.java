/*
 * Wraps a Volley request so the response bytes are decoded with the charset from the headers,
 * parsed by Gson into mClazz on Volley's worker thread, and handed to the listener on delivery.
 * The listeners may be given in the constructor or set later, and either may stay null, in which
 * case that outcome is dropped. Form params, when given, become the request body for methods that
 * send one.
 */
package com.belvatia.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request whose JSON answer Gson reads into the given class.
 */
public class GsonRequest<T> extends Request<T> implements RequestInterface<T> {

    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Map<String, String> mParams;
    private Response.Listener<T> mResponseListener;
    private Response.ErrorListener mErrorListener;

    public GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // No error listener goes to Volley's base class; errors reach mErrorListener through the
        // overridden deliverError instead.
        super(method, url, null);
        mClazz = clazz;
        mParams = params;
        mResponseListener = listener;
        mErrorListener = errorListener;
    }

    public GsonRequest(int method, String url, Class<T> clazz) {
        this(method, url, null, clazz, null, null);
    }

    public GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz) {
        this(method, url, params, clazz, null, null);
    }

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, clazz, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        this(method, url, null, clazz, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null params fall back to the base class, which sends no form body.
        return mParams != null ? mParams : super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // When Content-Type names no charset, utf-8 is used.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache headers let the queue's disk cache store and revalidate the answer.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both a bad charset and malformed JSON become a ParseError, which Volley delivers
            // through deliverError.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * Lets callers built with the constructors that take no listeners attach them before the
     * answer is delivered.
     */
    @Override
    public void setResponseListener(Response.Listener<T> responseListener) {
        mResponseListener = responseListener;
    }

    @Override
    public void setErrorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }
}
