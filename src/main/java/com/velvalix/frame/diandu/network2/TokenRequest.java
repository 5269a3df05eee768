/*
 * Fetches an access token for a user as soon as a subclass is constructed, saves it through
 * NetworkUtil and passes it to onTokenLoaded. An empty user id fails at once with 918 and makes no
 * call, so onError then runs inside the superclass constructor, before the subclass's own fields
 * are initialized. AppConfig.isTest selects the V2 endpoint. Network failures, empty bodies and
 * codes other than 110 clear the user's stored token, and those failures are also reported to
 * SdkDataAction as request events.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;

import com.velvalix.frame.diandu.bean.Token;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network.UserTokenApi;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.webview.bean.SdkDataAction;

import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class TokenRequest {

    private String tag= "request_Token";
    public TokenRequest(final Context context , final String userId) {

        if(StringUtils.isEmpty(userId)){
            onError(918,"用户未登录");
            return;
        }
        // Captured before the call so the events report when the request began.
        final long startTime = System.currentTimeMillis();
        // The string is used only in the request events, not as the request body. Example: app key
        // K and user u give {"appkey": "K","userId": "u"}.
        final String body = "{"+ "\"appkey\": \"" + AppConfig.appKey + "\","+"\"userId\": \"" + userId + "\"}";
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        UserTokenApi api = builder.build().create(UserTokenApi.class);
        Call<Token> call;
        if (AppConfig.isTest) {
            call = api.getAccessTokenV2(AppConfig.appKey, userId);
        } else {
            call = api.getAccessToken(AppConfig.appKey, userId);
        }
        call.enqueue(new Callback<Token>() {
            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                // The subclass callback runs first, and the stored token is cleared afterwards.
                onError(910, t.getMessage());
                NetworkUtil.clearToken(context, userId);
                try {
                    // The cast works only for HTTP errors; any other throwable makes it throw, and
                    // the event is skipped in the catch.
                    SdkDataAction.onRequestEvent(startTime + "", call.request().url().toString(), body, "110",((HttpException) t).response().code() + "", t.getMessage() + "", AppConfig.requestEventExtra + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                try {
                    Token token = response.body();
                    // An empty body is reported as a failure and the stored token is cleared.
                    if(token==null) {
                        onError(910,"token获取失败");
                        NetworkUtil.clearToken(context, userId);
                        return;
                    }
                    // Example: errcode 110 saves access_token with active_time and then calls
                    // onTokenLoaded.
                    if (110 == token.errcode) {
                        Logger.log(tag, "token获取成功");
                        NetworkUtil.saveToken(context, userId, token.access_token, token.active_time);
                        onTokenLoaded(token);
                    }else{
                        Logger.log(tag, "获取失败"+token.errmsg);
                        onError(token.errcode , token.errmsg);
                        NetworkUtil.clearToken(context, userId);
                        // With HTTP 200 the event records the server's errcode and errmsg; any
                        // other status is recorded as both codes with the message request_error.
                        if (response.code() == 200) {
                            SdkDataAction.onRequestEvent(startTime + "", call.request().url().toString(), body, token.errcode + "", response.code() + "", token.errmsg + "", AppConfig.requestEventExtra + "");
                        } else {
                            SdkDataAction.onRequestEvent(startTime + "", call.request().url().toString(), body, response.code() + "", response.code() + "", "request_error", AppConfig.requestEventExtra + "");
                        }
                        Logger.log(tag, "获取失败"+token.errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This also covers exceptions thrown from onTokenLoaded, and here the stored
                    // token is not cleared.
                    onError(910,"token获取失败");
                }
            }
        });
    }

    public abstract void onError(int error,String errmsg);

    public abstract void onTokenLoaded(Token token);

}
