/*
 * Uploads the locally cached open-book logs as soon as it is constructed and updates a stored flag
 * from the server's reply. The logs are read from AudioCacheManager, serialized with Gson, sent as
 * an analytics event and wrapped under an upload key as the JSON body. AppConfig.isTest chooses
 * between two upload endpoints. When the reply has a body, the cached logs are cleared and
 * api_available decides the EXTRA_ALWAYS_BUY preference written through NetworkUtil. Failures are
 * only logged or printed and never reach the caller.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.activity.PRViewActivity;
import com.velvalix.frame.diandu.bean.OpenBookLogBean;
import com.velvalix.frame.diandu.cache.AudioCacheManager;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.utils.NetworkUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import base.sdk.core.analytics.event.EventTracker;
import dev.tools.core.util.log.Logger;

public class OpenLogRequest {
    private String tag = "OpenLogRequest";

    /**
     * The context is captured for the preference write in the response callback.
     */
    public OpenLogRequest(final Context context) {
        try {
            //getOpenLog
            List<OpenBookLogBean> openData = AudioCacheManager.getInstance().getOpenBookLogs();

            // With no cached logs, no request is made at all.
            if (openData == null || openData.size() == 0) return;
            Gson gson = new Gson();
            String resultaData = gson.toJson(openData);
            if (resultaData == null || resultaData.length() == 0) {
                return;
            }
            // Example: two logs serialize to [{...},{...}] and the body becomes
            // {"upload":[{...},{...}]}.
            String params = "{\"upload\":" + resultaData + "}";

            // The analytics event carries the bare array, not the wrapped body.
            EventTracker.track("dd100012", resultaData);

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(UrlBuilder.getBaseUrl());
            builder.addConverterFactory(GsonConverterFactory.create());
            LearnApi api = builder.build().create(LearnApi.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
            Call<JsonObject> call;
            if (AppConfig.isTest) {
                call = api.uploadData(body);
            } else {
                call = api.uploadDataV2(body);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Logger.log(tag, "onFailure: ");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Without a body the cached logs stay in place, so the next construction sends
                    // them again.
                    if (response == null || response.body() == null) return;
                    try {

                        // Logs are cleared before the body is parsed, so a reply that fails to
                        // parse still empties the cache.
                        AudioCacheManager.getInstance().clearOpenBookLogs();
                        JSONObject object = new JSONObject(response.body().toString());
                        String api_available = object.optString("api_available");
                        // Only the string "0" stores false; a missing field reads as an empty
                        // string and stores true.
                        if ("0".equals(api_available)) {
                            NetworkUtil.putBoolean(context, PRViewActivity.EXTRA_ALWAYS_BUY, false);
                        } else {
                            NetworkUtil.putBoolean(context, PRViewActivity.EXTRA_ALWAYS_BUY, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while reading the cache or building the request are swallowed here.
            e.printStackTrace();
        }
    }
}
