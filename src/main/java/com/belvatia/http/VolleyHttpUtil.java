/*
 * Wires listeners onto a request and queues it through RequestManager, using the calling Context
 * as the tag. Separate entry points send requests to the main queue or the upload queue. A null
 * request is ignored without error.
 */
package com.belvatia.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

public class VolleyHttpUtil {

	public static void executeRequest(Context context, RequestInterface request,
			BaseRequestListener responseListener,
			BaseErrorListener errorListener) {
		if (request != null) {
			request.setResponseListener(responseListener);
			request.setErrorListener(errorListener);
			// The cast requires the RequestInterface to be a Volley Request subclass such as
			// JsonEXRequest; otherwise it throws ClassCastException.
			RequestManager.addRequest((Request<?>) request, context);
		}
	}

	@SuppressWarnings("rawtypes")
	public static void executeRequest(Context context, RequestInterface request,
			Response.Listener<?> responseListener,
			Response.ErrorListener errorListener) {
		if (request != null) {
			request.setResponseListener(responseListener);
			request.setErrorListener(errorListener);
			RequestManager.addRequest((Request<?>) request, context);
		}
	}

	/**
	 * For requests whose listeners were set at construction.
	 */
	public static void executeRequest(Context context, Request<?> request) {
		if (request != null) {
			RequestManager.addRequest(request, context);
		}
	}

	public static void uploadFileRequest(Context context, MultiPartRequestInterface request,
										 BaseRequestListener responseListener,
                                         BaseErrorListener errorListener) {
        if (request != null) {
            request.setResponseListener(responseListener);
            request.setErrorListener(errorListener);
			// Goes to the upload queue, which has no custom retry policy.
			RequestManager.addUploadRequest((Request<?>) request, context);
        }
    }

	@SuppressWarnings("rawtypes")
	public static void uploadFileRequest(Context context, MultiPartRequestInterface request,
										 Response.Listener<?> responseListener,
										 BaseErrorListener errorListener) {
		if (request != null) {
			request.setResponseListener(responseListener);
			request.setErrorListener(errorListener);
			RequestManager.addUploadRequest((Request<?>) request, context);
		}
	}

	public static void cancelRequest(Request<?> request) {
		// requests are tagged with their context, so cancel the request itself
		if (request != null) {
			// Cancelling stops Volley from delivering the request's response to its listeners.
			request.cancel();
		}
	}
}
