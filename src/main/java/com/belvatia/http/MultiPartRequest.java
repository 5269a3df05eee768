/*
 * Volley request for multipart uploads that keeps file parts and text parts in two maps and parses
 * the JSON reply into an instance of the given class with Gson. Parts come from the constructors
 * or are added later with addFileUpload and addStringUpload, and the maps are exposed through
 * getters. Listeners may also be set after construction, because deliverResponse and deliverError
 * read the fields rather than the listener given to the base class.
 */
package com.belvatia.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultiPartRequest<T> extends Request<T> implements MultiPartRequestInterface<T>{
	private Gson mGson;
	private Class<T> mClazz;
	private Response.Listener<T> mResponseListener;
	private Response.ErrorListener mErrorListener;
	/**
	 * The field defaults give the first constructor empty, mutable maps; the longer constructors
	 * replace them with the caller's maps.
	 */
	private Map<String, File> fileUploads = new HashMap<String, File>();
	private Map<String, String> mParams = new HashMap<String, String>();
	
    public MultiPartRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mGson = new GsonBuilder().create();
        mClazz = clazz;
        this.mResponseListener = listener;
        this.mErrorListener = errorListener;
    }

    public MultiPartRequest(int method, String url, Map<String, String> params,
    		Map<String, File> fileUploads, Class<T> clazz) {
    	this(method, url, params, fileUploads, clazz, null, null);
    }

    public MultiPartRequest(int method, String url,
    		Map<String, String> params,
    		Map<String, File> fileUploads,
    		Class<T> clazz,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, listener, errorListener);
        // The caller's maps are kept as given, so the add methods write into them, and a null map
        // makes those calls fail.
        mParams = params;
        this.fileUploads = fileUploads;
    }

    public MultiPartRequest(int method, String url, Map<String, File> fileUploads, Class<T> clazz) {
        // Creates its own empty text map so that addStringUpload works without any caller-supplied
        // parameters.
        this(method, url,  new HashMap<String, String>(), fileUploads, clazz, null, null);

    }

	@Override
	public void addFileUpload(String param, File file) {
		fileUploads.put(param, file);
	}

	@Override
	public void addStringUpload(String param, String content) {
		mParams.put(param, content);
	}

	@Override
	public Map<String, File> getFileUploads() {
		return fileUploads;
	}

	@Override
	public Map<String, String> getStringUploads() {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
        try {
            // Without a fallback argument, Volley's parseCharset uses ISO-8859-1 when the response
            // names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result =  Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
        	result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
        	result = Response.error(new ParseError(e));
        } catch (Exception e) {
        	// Any other exception raised while decoding or mapping is reported as a plain
        	// VolleyError rather than a ParseError.
        	result = Response.error(new VolleyError(e));
        }
        return result;
	}
	
	@Override
	public String getBodyContentType() {
		return null;
	}

	@Override
	public void setResponseListener(Response.Listener<T> responseListener) {
		this.mResponseListener = responseListener;
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}

	
	@Override
	public void setErrorListener(Response.ErrorListener errorListener) {
		this.mErrorListener = errorListener;
	}
	
	@Override
	protected void deliverResponse(T response) {
		if (mResponseListener != null) {
			mResponseListener.onResponse(response);
		}
	}
	
}
