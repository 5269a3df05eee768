// Stand-in for OPPO HeyTap push (com.heytap.mcssdk), a push host that can't be had here: registration
// succeeds locally (code 0) with no registration id, since no push server can be reached.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) callback.onRegister(0, null);
    }
}
