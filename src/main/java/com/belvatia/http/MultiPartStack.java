/*
 * Builds an OkHttp multipart form body from a multipart request's string and file maps. The body
 * of every other request is left to OkHttpStack, whose performRequest then sends it.
 */
package com.belvatia.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * The upload queue's HttpStack: a MultiPartRequest goes out as multipart/form-data with its string
 * and file parts; any other request as OkHttpStack sends it.
 */
public class MultiPartStack extends OkHttpStack {

    public MultiPartStack() {
        super(new OkHttpClient());
    }

    @Override
    protected RequestBody body(Request<?> request) throws AuthFailureError {
        // The check is against the interface, so any request that implements it goes out as
        // multipart.
        if (!(request instanceof MultiPartRequestInterface)) {
            return super.body(request);
        }
        MultiPartRequestInterface<?> multiPart = (MultiPartRequestInterface<?>) request;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> strings = multiPart.getStringUploads();
        if (strings != null) {
            for (Map.Entry<String, String> part : strings.entrySet()) {
                // A null string value is sent as an empty field.
                builder.addFormDataPart(part.getKey(), part.getValue() == null ? "" : part.getValue());
            }
        }
        Map<String, File> files = multiPart.getFileUploads();
        if (files != null) {
            for (Map.Entry<String, File> part : files.entrySet()) {
                // Each file part carries the file's name and the generic binary content type.
                builder.addFormDataPart(part.getKey(), part.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), part.getValue()));
            }
        }
        // OkHttp's MultipartBody.Builder refuses to build with no parts, so an empty field is
        // added when both maps are null or empty.
        if ((strings == null || strings.isEmpty()) && (files == null || files.isEmpty())) {
            builder.addFormDataPart("", "");
        }
        return builder.build();
    }
}
