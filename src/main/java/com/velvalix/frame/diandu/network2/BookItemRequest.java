/*
 * Fetches one textbook's details as soon as a subclass is constructed and reports the outcome
 * through two abstract callbacks. The constructor builds a Retrofit client on UrlBuilder's base
 * URL, enqueues the textbook call and returns at once, so the callbacks run later. On errcode 110
 * with bookinfo present, the book id and info are written to the AudioCacheManager singleton
 * before onBookItemLoaded runs, so the cache is already updated when the subclass sees the data.
 * Transport failures and parse exceptions both report errcode 917.
 */
package com.velvalix.frame.diandu.network2;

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

public abstract class BookItemRequest {
    private String tag= "request_BookItem";

    public BookItemRequest(final String userId, String bookid) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.build().create(LearnApi.class).getTextbook(bookid, AppConfig.appKey, userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.log(tag, "获取失败");
                onError(917, t.getMessage());
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The body is a parsed JSON tree that is turned back into text and parsed
                    // again into BookList with the shared Gson helper. A null body makes toString
                    // throw, and the catch below reports 917.
                    BookList bookList = GsonHelper.getInstance().fromJson(response.body().toString(), BookList.class);
                    Logger.log(tag, response.body().toString());
                    int errcode = bookList.errcode;
                    String errmsg = bookList.errmsg;
                    // A response without bookinfo ends here; a non-success code still goes to onError.
                    if (bookList == null || bookList.bookinfo == null) {
                        if (110 != errcode) {
                            onError(errcode, errmsg);
                        }
                        return;
                    }
                    // Example: errcode 110 with bookinfo caches the book and calls
                    // onBookItemLoaded, while errcode 200 with bookinfo calls onError(200,
                    // errmsg).
                    if (110 == errcode) {
                        AudioCacheManager.getInstance().setBookId(bookList.bookinfo.book_id);
                        AudioCacheManager.getInstance().saveBookInfo(bookList.bookinfo);
                        onBookItemLoaded(bookList.bookinfo);
                    } else {
                        onError(errcode,errmsg);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // This also catches exceptions thrown from onBookItemLoaded itself, which then
                    // show up as a 917 error.
                    onError(917,e.getMessage());
                }
            }
        });
    }

    /**
     * Receives 917 for transport or parse failures, otherwise the server's own errcode and errmsg.
     */
    public abstract void onError(int errcode,String errmsg);

    public abstract void onBookItemLoaded(BookList.TextbooksBean bookItem);

}
