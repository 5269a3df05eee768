package com.belvatia.GPUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belvatia.activity.config.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one praise of an article or comment: posts the bundle's article id, comment id, comment
 * text and topic type, with the user id, to the bundle's "praiseUrl". Answers "success" or "fail".
 */
public class UploadPraise extends AsyncTask<String, String, String> {

    private final Context context;
    private final Bundle praise;

    public UploadPraise(Context context, Bundle praise) {
        this.context = context;
        this.praise = praise;
    }

    @Override
    protected String doInBackground(String... args) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", GPUtils.userId));
        params.add(new BasicNameValuePair("article_id", praise.getString("articleId")));
        params.add(new BasicNameValuePair("comment_id", praise.getString("comment_id")));
        params.add(new BasicNameValuePair("comment_content", praise.getString("comment_content")));
        params.add(new BasicNameValuePair("topic_type", praise.getString("topic_type")));
        try {
            HttpPost post = new HttpPost(ServerSetting.url(praise.getString("praiseUrl")));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse resp = new DefaultHttpClient().execute(post);
            if (resp.getStatusLine().getStatusCode() == 200) {
                return new JSONObject(EntityUtils.toString(resp.getEntity())).getString("status");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return "fail";
    }
}
