/*
 * Holds two static Volley queues: one over an OkHttp-backed network for ordinary requests and one
 * over MultiPartStack for uploads. Both cache in the same volley folder. Each add method creates
 * its queue on first use from the application context and tags requests so that cancelRequest can
 * drop them together.
 */
package com.belvatia.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

import okhttp3.OkHttpClient;

public class RequestManager {

	public static RequestQueue mRequestQueue;
	public static RequestQueue mRequestQueueForUpload;

	public static void init(Context context) {
        Network network = new BasicNetwork(new OkHttpStack(new OkHttpClient()));
		mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), network);
		mRequestQueue.start();
	}

	public static void initForUpload(Context context) {
        Network network = new BasicNetwork(new MultiPartStack());
		mRequestQueueForUpload = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), network);
		mRequestQueueForUpload.start();
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (mRequestQueue == null) {
			init(com.belvatia.utils.AppUtils.getApplication());
		}
		if (tag != null) {
			request.setTag(tag);
		}
		
		// set the connection timeout as 4 seconds, with 2 retries.
		request.setRetryPolicy(new DefaultRetryPolicy(4000, 2, 2.0f));
		mRequestQueue.add(request);
	}

	public static void addUploadRequest(Request<?> request, Object tag) {
		if (mRequestQueueForUpload == null) {
			initForUpload(com.belvatia.utils.AppUtils.getApplication());
		}
		if (tag != null) {
			request.setTag(tag);
		}
		// Upload requests keep Volley's default retry policy.
		mRequestQueueForUpload.add(request);
	}

	public static void cancelRequest(Object tag) {
		// Requires the main queue to exist, so a request must have been added or init called
		// first.
		mRequestQueue.cancelAll(tag);
	}

}
