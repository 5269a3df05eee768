// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): registration is accepted locally; no push server
// can be reached here, so no registration id (token) follows.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
