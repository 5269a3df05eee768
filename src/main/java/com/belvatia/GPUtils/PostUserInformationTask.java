/*
 * Sends the run's strings as a form post and reports only whether the server answered HTTP 200;
 * the response body is read out and dropped, not parsed.
 */
package com.belvatia.GPUtils;

import android.os.AsyncTask;

import com.belvatia.activity.config.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts one list of the user's study record (the strings it is run with, as repeated "data"
 * values, with the user id) to the given URL. Without a URL nothing is sent.
 */
public class PostUserInformationTask extends AsyncTask<String, Void, Boolean> {

    private final String url;

    public PostUserInformationTask(String url) {
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        // A null url skips the request and reports false.
        if (url == null) {
            return false;
        }
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", GPUtils.userId));
        // Each string becomes its own "data" field, so running with ("a", "b") posts uid, data=a
        // and data=b in that order.
        for (String value : values) {
            params.add(new BasicNameValuePair("data", value));
        }
        try {
            HttpPost post = new HttpPost(ServerSetting.url(url));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse resp = client.execute(post);
                int status = resp.getStatusLine().getStatusCode();
                if (resp.getEntity() != null) {
                    // Reads out the body so the connection is released before the client is shut
                    // down.
                    resp.getEntity().consumeContent();
                }
                return status == 200;
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
