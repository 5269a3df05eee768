/*
 * Obtains a signed download address for a file path and hands it to a subclass through onUrlReady
 * or onError. The constructor starts the work: with no cached token for the user it runs
 * TokenRequest first and continues with the loaded access token, otherwise it uses the cached
 * token directly. fetchSignedUrl prefixes the path with the SZJC base address, builds a Retrofit
 * LearnApi client on the base address and enqueues one of two signature calls chosen by
 * AppConfig.useAlternateSignApi. A non-empty url_signature in the response goes to onUrlReady; an
 * empty one clears the cached token, reports onError and records a request event through
 * SdkDataAction.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.bean.Token;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.webview.bean.SdkDataAction;

import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Requests the signed download address of a file.
 */
public abstract class SignedUrlRequest {

    /**
     * Log tag for every Logger call in this class.
     */
    private String tag = "UrlRequest";

    /**
     * Creating an instance, usually as an anonymous subclass, is enough to issue the request; the
     * result arrives later through onUrlReady or onError.
     */
    public SignedUrlRequest(Context context, String userId, String fileUrl) {
        if (StringUtils.isEmpty(NetworkUtil.getToken(context, userId))) {// no cached token, fetch one first
            new TokenRequest(context, userId) {
                @Override
                public void onTokenLoaded(Token token) {
                    fetchSignedUrl(context, userId, token.access_token, fileUrl);
                }

                @Override
                public void onError(int code, String msg) {
                    // SignedUrlRequest.this is required because the anonymous TokenRequest has its
                    // own onError, which an unqualified call would reach instead; the numeric code
                    // is passed on as a string.
                    SignedUrlRequest.this.onError("" + code, "\u83b7\u53d6\u7b7e\u540d\u5931\u8d25");
                }
            };
        } else {
            fetchSignedUrl(context, userId, NetworkUtil.getToken(context, userId), fileUrl);
        }
    }

    /**
     * Requests the signed address of the file from the server.
     *
     * @param context
     * @param userId
     * @param token
     * @param fileUrl
     */
    private void fetchSignedUrl(final Context context, final String userId, final String token, String fileUrl) {
        Logger.log(tag, "fileUrl:" + fileUrl);
        // The parameter is reassigned so the full address is used both in the call and in the
        // event payload below.
        fileUrl = UrlBuilder.getSzjcBaseUrl() + fileUrl;
        // Sent as the first field of every SdkDataAction event this request reports.
        final long startTime = System.currentTimeMillis();

        // Hand-built JSON used only as the payload of the event reports; the signature call takes
        // the same values as separate parameters.
        String data = "{" +
                "\"ak\": \"" + AppConfig.appKey + "\",\"userId\": \"" + userId +
                "\",\"access_token\":\"" + token +
                "\",\"fileNameUrl\":\"" + fileUrl +
                "\",\"flag\":\"1\"}";


        String url = UrlBuilder.getBaseUrl();
        // A new Retrofit instance is built for each request, with Gson conversion so the body
        // arrives as a JsonObject.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        LearnApi learnApi = retrofit.create(LearnApi.class);

        final String finalFileUrl = fileUrl;
        Call<JsonObject> call = null;
        // Both endpoints take the same arguments; an empty userId is replaced by the fixed
        // "pr_android" value.
        if (AppConfig.useAlternateSignApi) {
            call = learnApi.getUrlSignatureV2(StringUtils.isEmpty(userId) ? "pr_android" : userId, AppConfig.appKey, token, finalFileUrl,"1");
        }else {
            call = learnApi.getUrlSignature(StringUtils.isEmpty(userId) ? "pr_android" : userId, AppConfig.appKey, token, finalFileUrl,"1");
        }
        final String finalData = data;
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses; mapping it to "{}" makes
                    // optString return "" so the empty-signature branch handles it.
                    JSONObject jb = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    String urlSignature = jb.optString("url_signature");
                    if (StringUtils.isEmpty(urlSignature)) {
                        // Clearing the token makes the next request's constructor see an empty
                        // token and fetch a fresh one through TokenRequest.
                        NetworkUtil.clearToken(context, userId);
                        onError("999", "\u83b7\u53d6\u7b7e\u540d\u89e3\u6790\u5931\u8d25");
                        // Reports the body's errcode and errmsg with the HTTP status; optString
                        // yields "" for missing keys.
                        SdkDataAction.onRequestEvent(startTime+"",call.request().url().toString(), finalData, jb.optString("errcode") + "",response.code()+"", jb.optString("errmsg") + "" ,AppConfig.eventInfo+"");
                    } else {// a parsed signature is returned regardless of the response code
                        onUrlReady(urlSignature);
                    }
                    Logger.log(tag, "\u83b7\u53d6\u4e0b\u8f7d\u5730\u5740\u6210\u529f" + urlSignature.toString());
                    // Runs after either branch, so a non-200 response records this second event
                    // even after the failure event above or after onUrlReady.
                    if (response.code() != 200){
                        SdkDataAction.onRequestEvent(startTime+"",call.request().url().toString(),finalData,response.code()+"",response.code()+"","request_error",AppConfig.eventInfo+"");
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown from a subclass's onUrlReady, ends
                    // in onError with code "999", so onError can follow onUrlReady.
                    e.printStackTrace();
                    onError("999", "\u83b7\u53d6\u7b7e\u540d\u89e3\u6790\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onError is reported before the event is recorded, so an exception in the
                // reporting below cannot suppress it.
                onError("999", "\u83b7\u53d6\u7b7e\u540d\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
                try {
                    // The cast supplies the HTTP status; for a Throwable that is not an
                    // HttpException it throws ClassCastException, which is caught below, and no
                    // event is recorded.
                    SdkDataAction.onRequestEvent(startTime+"",call.request().url().toString(), finalData, "110" + "",((HttpException)t).response().code()+"", t.getMessage() + "",AppConfig.eventInfo+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log(tag, "\u83b7\u53d6\u7b7e\u540d\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
            }
        });

    }


    /**
     * Called with the signed address once it was obtained and parsed.
     * @param url
     */
    public abstract void onUrlReady(String url);

    /**
     * errCode is either the TokenRequest code as a string or "999"; errMsg is a fixed message for
     * each failure path.
     */
    public abstract void onError(String errCode, String errMsg);
}
