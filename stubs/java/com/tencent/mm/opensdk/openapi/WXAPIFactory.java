// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android 6.8.34 but
// not usable here): the served classes carry no stack map frames, so the JVM under Robolectric refuses
// to load them (VerifyError). No WeChat client can be reached here: the stand-in reports WeChat as not
// installed and sends no request (sendReq answers false), so nothing is paid or opened.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            /** No WeChat client ever calls back here, so no intent carries an answer. */
            @Override
            public boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
