/*
 * Loads the knowledge videos for an action URI as soon as a subclass is constructed and hands them
 * to onVideosLoaded. The response JSON is re-serialized and parsed into MathVideoData with the
 * shared Gson helper, and its book list is the payload. A null result, a null or empty book list,
 * a transport failure and any exception all report 917, and only the message distinguishes them.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.bean.MathVideoBean;
import com.velvalix.frame.diandu.bean.MathVideoData;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network.LearnApi;

import lib.base.core.util.json.GsonHelper;
import dev.tools.core.util.log.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class MathVideosRequest {

    private String tag= "MathVideosRequest";

    public MathVideosRequest(Context context, String userId, String ActionURI) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.build().create(LearnApi.class).getKnowledges(ActionURI, AppConfig.appKey, userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.log(tag, "获取失败");
                // The empty-string prefix turns a null message into the text null.
                onError(917, ""+t.getMessage());
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Logs the call object rather than the returned data.
                    Logger.log(tag, call.toString());

                    MathVideoData videoData = GsonHelper.getInstance().fromJson(response.body().toString(), MathVideoData.class);
                    // The order of the checks keeps getBook from being sized when it is null.
                    if (videoData == null || videoData.getBook()==null || videoData.getBook().size() == 0) {
                        onError(917, "视频列表为空");
                    } else {
                        onVideosLoaded(videoData.getBook());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onError(917,e.getMessage());
                }
            }
        });
    }

    public abstract void onError(int errcode,String errmsg);

    /**
     * Receives only a non-empty list.
     */
    public abstract void onVideosLoaded(List<MathVideoBean> videoBean);

}
