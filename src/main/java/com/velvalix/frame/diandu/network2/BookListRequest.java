/*
 * Fetches a user's textbook list as soon as a subclass is constructed and reports it through
 * onBookListLoaded or onError. AppConfig.useVersionedBookList picks the endpoint: the versioned
 * call passes the app key with UrlBuilder.versionSuffix appended, while the other passes the plain
 * app key twice. On errcode 110 the whole list is saved into AudioCacheManager before the subclass
 * is called. Transport failures report 916, and parse or callback exceptions report 915.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.cache.AudioCacheManager;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network.LearnApi;

import lib.base.core.util.json.GsonHelper;
import dev.tools.core.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BookListRequest {

    private String tag = "request_BookList";

    public BookListRequest(Context context, String userId) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        LearnApi api = builder.build().create(LearnApi.class);
        Call<JsonObject> call;
        if (AppConfig.useVersionedBookList) {
            // With version 3.5 the first argument is the app key followed by _3_5.
            call = api.getBookList(AppConfig.appKey + UrlBuilder.versionSuffix, AppConfig.appKey, userId);
        } else {
            call = api.getBookListAlt(AppConfig.appKey, AppConfig.appKey, userId);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.log(tag, "获取失败");
                onError(916, t.getMessage());
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    BookList bookList = GsonHelper.getInstance().fromJson(response.body().toString(), BookList.class);
                    Logger.log(tag, response.body().toString());
                    int errcode = bookList.errcode;
                    String errmsg = bookList.errmsg;
                    // Unlike the single-book request there is no bookinfo check, so any errcode
                    // other than 110 goes to onError with the server's message.
                    if (110 == errcode) {
                        AudioCacheManager.getInstance().saveBookList(bookList);
                        onBookListLoaded(bookList);
                    } else {
                        onError(errcode,errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(915,e.getMessage());
                }
            }
        });
    }

    public abstract void onError(int errcode,String errmsg);

    public abstract void onBookListLoaded(BookList bookList);

}
