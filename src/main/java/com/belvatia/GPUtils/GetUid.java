/*
 * Chooses the credentials by GPUtils.thirdPlatName, posts them as a login form on the background
 * thread, and hands the answer's id to onPostExecute on the main thread, the one place shared
 * state changes. Any failure, from the network, a non-200 status or a missing "data" object, ends
 * as null and leaves the stored id untouched.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.belvatia.activity.config.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's parents-circle id: logs in again in the background the way the
 * user last signed in (phone and password, or the third-party id) and keeps the "hjz_id" of the
 * answer in GPUtils.hjzid and in the "userinfo" preferences.
 */
public class GetUid extends AsyncTask<String, String, String> {

    private static final String LOGIN_URL = "http://api.example/login/login.json";

    private final Context context;

    public GetUid(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... args) {
        String idName;
        String loginType;
        String loginName;
        // Example: thirdPlatName "qq" sends login_type=qq and qq_id=GPUtils.qqId; any value other
        // than the three names, including null, falls back to a phone login.
        if ("weibo".equals(GPUtils.thirdPlatName)) {
            idName = "weibo_id";
            loginType = "weibo";
            loginName = GPUtils.weiboId;
        } else if ("qq".equals(GPUtils.thirdPlatName)) {
            idName = "qq_id";
            loginType = "qq";
            loginName = GPUtils.qqId;
        } else if ("weixin".equals(GPUtils.thirdPlatName)) {
            idName = "weixin_id";
            loginType = "weixin";
            loginName = GPUtils.weixinId;
        } else {
            idName = "phone_number";
            loginType = "phone";
            loginName = GPUtils.PhoneNum;
        }
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("login_type", loginType));
        params.add(new BasicNameValuePair(idName, loginName));
        // Only the phone login sends a password.
        if ("phone".equals(loginType)) {
            params.add(new BasicNameValuePair("password", GPUtils.password));
        }
        try {
            HttpPost post = new HttpPost(ServerSetting.url(LOGIN_URL));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // Uses the shared client from GPUtils, so the client is not shut down here.
            HttpResponse resp = GPUtils.GetHttpClient().execute(post);
            if (resp.getStatusLine().getStatusCode() == 200) {
                JSONObject answer = new JSONObject(EntityUtils.toString(resp.getEntity()));
                if ("success".equals(answer.optString("status"))) {
                    // optString with a null fallback returns null when "hjz_id" is absent.
                    return answer.getJSONObject("data").optString("hjz_id", null);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String hjzId) {
        // An empty id is treated like a failure; apply saves the preference in the background.
        if (hjzId != null && hjzId.length() > 0) {
            GPUtils.hjzid = hjzId;
            context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                    .putString("hjzid", hjzId).apply();
        }
    }
}
