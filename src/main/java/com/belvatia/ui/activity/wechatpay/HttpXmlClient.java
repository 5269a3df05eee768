package com.belvatia.ui.activity.wechatpay;

import com.belvatia.activity.config.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts a WeChat Pay order's fields as a form to the app's pay server and answers the body of its
 * reply (null when the server can't be reached or refuses).
 */
public class HttpXmlClient {

    public static String post(String url, Map<String, String> params) {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(ServerSetting.url(url));
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse resp = client.execute(post);
            if (resp.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(resp.getEntity(), "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }
}
