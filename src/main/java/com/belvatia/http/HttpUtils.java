/*
 * Keeps one process-wide RequestQueue and ImageLoader in static fields. init creates them, or else
 * the first get, post, add or getImageLoader call does. Every request passes through add, which
 * sets the same retry policy before queuing.
 */
package com.belvatia.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.belvatia.utils.MapUtils;

import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The old screens' Volley calls: one queue (over OkHttpStack) and an image loader, made on the first
 * call when the application hasn't made them.
 */
public class HttpUtils {

    private static RequestQueue sQueue;
    private static ImageLoader sImageLoader;

    private HttpUtils() {
    }

    /**
     * Synchronized, and it returns early once sQueue exists, so repeated or concurrent calls
     * create only one queue.
     */
    public static synchronized void init(Context context) {
        if (sQueue != null) {
            return;
        }
        // The application context keeps the static queue from holding on to an activity.
        Context app = context.getApplicationContext();
        sQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley_http")),
                new BasicNetwork(new OkHttpStack(new OkHttpClient())));
        sQueue.start();
        sImageLoader = new ImageLoader(sQueue, new BitmapLruCache(app));
    }

    private static RequestQueue queue() {
        init(com.belvatia.utils.AppUtils.getApplication());
        return sQueue;
    }

    public static ImageLoader getImageLoader() {
        queue();
        return sImageLoader;
    }

    /** The url with the params appended as its query. */
    public static String buildUrl(String url, Map<String, String> params) {
        // When MapUtils.isEmpty reports the params empty, the URL is returned as is. Otherwise
        // a/list gets a question mark before the query, and a/list?x=1 gets an ampersand.
        if (MapUtils.isEmpty(params)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + MapUtils.toUrlStr(params, true);
    }

    public static <T> Request<T> get(String url, Class<T> clazz, Response.Listener<T> listener,
                                     Response.ErrorListener errorListener) {
        return add(new GsonRequest<T>(Request.Method.GET, url, clazz, listener, errorListener));
    }

    public static Request<String> post(String url, final Map<String, String> params,
                                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    public static <T> Request<T> add(Request<T> request) {
        // A 4000 ms timeout, one retry and a multiplier of 1.0 give the retry a timeout of 4000 +
        // 4000 × 1.0 = 8000 ms. OkHttpStack applies that timeout to connect, read and write.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 1.0f));
        return queue().add(request);
    }
}
