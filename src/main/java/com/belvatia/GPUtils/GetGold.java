/*
 * Runs the reward request on the background thread and reports on the main thread: doInBackground
 * returns "success" only when the server answers 200 with status "success" and a whole-number coin
 * total, and onPostExecute turns that string into one of two broadcasts.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.belvatia.activity.config.ServerSetting;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a coin task's reward: posts (user id, task number, coins) to the coin server; on success
 * keeps the new total in GPUtils.totalGold and broadcasts "android.intent.action.COIN_CHANGE",
 * otherwise "android.intent.action.COIN_CHANGE_FAIL".
 */
public class GetGold extends AsyncTask<String, String, String> {

    private static final String COLLECT_COIN_URL = "http://api.example/task/collect_coin.json";

    private final Context context;

    public GetGold(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... args) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        // Needs three arguments in this order: user id, task number, coin count; fewer throw
        // before any request is made.
        params.add(new BasicNameValuePair("uid", args[0]));
        params.add(new BasicNameValuePair("taskNum", args[1]));
        params.add(new BasicNameValuePair("coinNum", args[2]));
        // Each run makes its own client and shuts it down in the finally block, so no connection
        // outlives the task.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(ServerSetting.url(COLLECT_COIN_URL));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse resp = httpClient.execute(post);
            if (resp.getStatusLine().getStatusCode() == 200) {
                JSONObject jObject = new JSONObject(EntityUtils.toString(resp.getEntity()));
                // A missing "status" or "coin" throws JSONException, and the run counts as a
                // failure.
                if ("success".equals(jObject.getString("status"))) {
                    // Set on the background thread before the broadcast is sent, so receivers read
                    // the new total.
                    GPUtils.totalGold = Integer.parseInt(jObject.getString("coin"));
                    return "success";
                }
            }
        } catch (IOException | JSONException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return "fail";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        context.sendBroadcast(new Intent("success".equals(result)
                ? "android.intent.action.COIN_CHANGE" : "android.intent.action.COIN_CHANGE_FAIL"));
    }
}
