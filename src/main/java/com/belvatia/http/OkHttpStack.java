/*
 * Turns each Volley request into an OkHttp call, run synchronously on Volley's network thread. It
 * then rebuilds the OkHttp response as an Apache HttpResponse for Volley's BasicNetwork to read.
 * Each attempt takes its timeouts from the request's retry policy, the URL goes through
 * ServerSetting.url, and body supplies the payload; MultiPartStack overrides only body.
 */
package com.belvatia.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.belvatia.activity.config.ServerSetting;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HttpStack over OkHttp: sends each request (its URL through the server setting) and hands
 * Volley the answer as an Apache HttpResponse.
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    /** The body of a request that sends one; null for the methods that send none. */
    protected RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // OkHttp allows no body on GET or HEAD and requires one on POST, PUT and PATCH. So a
        // missing body stays null for GET, DELETE and HEAD and becomes zero bytes for the other
        // methods.
        if (body == null) {
            if (request.getMethod() == Request.Method.GET || request.getMethod() == Request.Method.DELETE
                    || request.getMethod() == Request.Method.HEAD) {
                return null;
            }
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // getTimeoutMs follows the current retry: with HttpUtils' policy it is 4000 on the first
        // try and 8000 on the retry.
        int timeout = request.getTimeoutMs();
        // newBuilder shares mClient's connection pool and dispatcher, so the client built per
        // request changes only the timeouts.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(ServerSetting.url(request.getUrl().trim()));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // header replaces any earlier value of the same name. So additionalHeaders, such as cache
        // validators from Volley, win over the request's own headers.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = body(request);
        switch (request.getMethod()) {
            case Request.Method.POST:
                builder.post(body);
                break;
            case Request.Method.PUT:
                builder.put(body);
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.PATCH:
                builder.patch(body);
                break;
            // With no body, this leaves the builder at OkHttp's default method, GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (body != null) {
                    builder.post(body);
                }
                break;
            default:
                builder.get();
        }
        // Blocks until the response arrives; an IOException, including a timeout, propagates to
        // Volley's BasicNetwork.
        Response response = client.newCall(builder.build()).execute();
        // The status line always says HTTP/1.1, whatever protocol OkHttp used.
        BasicHttpResponse result = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody responseBody = response.body();
        // The whole body is read into memory so the response can be closed before Volley reads the
        // entity.
        byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(new ByteArrayInputStream(data));
        entity.setContentLength(data.length);
        if (responseBody != null && responseBody.contentType() != null) {
            entity.setContentType(responseBody.contentType().toString());
        }
        result.setEntity(entity);
        Headers headers = response.headers();
        // addHeader keeps repeated names, such as several Set-Cookie lines, as separate headers.
        for (int i = 0; i < headers.size(); i++) {
            result.addHeader(headers.name(i), headers.value(i));
        }
        response.close();
        return result;
    }
}
