// Stand-in for vivo push (com.vivo.push), a push host that can't be had here: turning push on succeeds
// locally (state 0); no push server can be reached, so no registration id (token) follows.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return true;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(0);
    }
}
