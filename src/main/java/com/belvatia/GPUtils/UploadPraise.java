package com.belvatia.GPUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belvatia.activity.config.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a praise of an article (or of a comment) to the bundle's praiseUrl, with the article id,
 * comment id and content, topic type and the signed-in user; the result is the server's answer
 * (null if it could not be sent).
 */
public class UploadPraise extends AsyncTask<String, Void, String> {

    private final Context context;
    private final Bundle bundle;

    public UploadPraise(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String body = "uid=" + enc(GPUtils.userId)
                    + "&article_id=" + enc(bundle.getString("articleId"))
                    + "&comment_id=" + enc(bundle.getString("comment_id"))
                    + "&comment_content=" + enc(bundle.getString("comment_content"))
                    + "&topic_type=" + enc(bundle.getString("topic_type"));
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(bundle.getString("praiseUrl"))).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) sb.write(buf, 0, n);
            }
            conn.disconnect();
            return sb.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
