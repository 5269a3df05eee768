/*
 * Resolves a signed download address for a resource and delivers it to a ReqCallBack on the main
 * thread. request uses the stored token when there is one; otherwise it runs a TokenRequest first
 * and continues from its success callback. requestSignature puts the textbook base URL in front of
 * the resource path, queries the signature endpoint through the shared OkHttp client with the
 * cache bypassed, and posts the url_signature field as the result. Every failure is reported as
 * 999 with a message naming the stage, and a non-success HTTP status also clears the stored token.
 */
package com.velvalix.frame.diandu.network2;

import android.content.Context;

import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.bean.Token;
import com.velvalix.frame.diandu.callback.ReqCallBack;
import com.velvalix.frame.diandu.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

public class UrlRequest extends ReqDispatcher {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile UrlRequest instance;
    private static String tag = "UrlRequest";


    private UrlRequest(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is used, to obtain the main looper; later calls get the same
     * instance whatever context they pass.
     */
    public static UrlRequest getInstance(Context context) {
        if (instance == null) {
            synchronized (UrlRequest.class) {
                if (instance == null) {
                    instance = new UrlRequest(context);
                }
            }
        }
        return instance;
    }


    public void request(Context context, final String userId, final String fileNameUrl, final ReqCallBack callBack) {
        String storedToken = NetworkUtil.getToken(context, userId);
        // Only an empty or missing stored token triggers a token fetch; any non-empty one is used
        // directly.
        boolean isExpire = StringUtils.isEmpty(storedToken);

        if (isExpire) {
            requestTokenThenSignature(context, userId, fileNameUrl, callBack);
        } else {
            String token = NetworkUtil.getToken(context, userId);
            requestSignature(context, userId, token, fileNameUrl, callBack);
        }
    }


    // 本地没有 token 时先请求 token，再获取签名地址
    private void requestTokenThenSignature(Context context, String userId, String fileNameUrl, ReqCallBack callBack) {
        // TokenRequest starts its call in its constructor, so creating it is enough, and it saves
        // the new token before onTokenLoaded runs.
        new TokenRequest(context, userId) {
            @Override
            public void onTokenLoaded(final Token token) {
                String accessToken = token.access_token;
                requestSignature(context, userId, accessToken, fileNameUrl, callBack);
            }


            @Override
            public void onError(int code, String msg) {
                // The token error's own code and message are replaced by a fixed 999 failure.
                postFailed(999, "获取签名失败", callBack);
            }
        };
    }

    private void requestSignature(final Context context, final String userId, String token, String baseUrl, final ReqCallBack callBack) {
        // Example: resource path book/a.mp3 becomes the textbook base URL plus book/a.mp3, sent as
        // fileNameUrl with flag 1.
        String url = UrlBuilder.getSignatureUrl(userId, token, UrlBuilder.getSzjcBaseUrl() + baseUrl, "1");
        Request.Builder builder = new Request.Builder();
        // FORCE_NETWORK skips the HTTP cache, so each signature is fetched fresh.
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        builder.url(url);
        Request request = builder.build();
        PRSDKManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(999, "获取签名下载地址失败", callBack);
                Logger.log(tag, "获取签名下载地址失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Closing the unread response releases its connection.
                        response.close();
                        // The stored token is cleared so the next request fetches a new one.
                        NetworkUtil.clearToken(context, userId);
                        postFailed(999, "获取签名下载地址失败", callBack);
                        Logger.log(tag, "获取签名下载地址失败");
                        return;
                    }
                    String jsonStr = response.body().string();
                    JSONObject object = new JSONObject(jsonStr);
                    // A missing url_signature field gives an empty string, which is still posted
                    // as success.
                    String urlSignature = object.optString("url_signature");
                    Logger.log(tag, "获取下载地址成功");
                    postSuccess(urlSignature, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors reading the body or parsing the JSON end here.
                    postFailed(999, "获取签名解析失败", callBack);
                }
            }
        });
    }
}
