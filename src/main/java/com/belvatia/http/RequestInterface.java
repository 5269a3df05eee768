/*
 * Lets callers attach success and error listeners after a request is built.
 */
package com.belvatia.http;

import com.android.volley.Response;

public interface RequestInterface<T> {
	public void setResponseListener(Response.Listener<T> responseListener);
	public void setErrorListener(Response.ErrorListener errorListener);
}
