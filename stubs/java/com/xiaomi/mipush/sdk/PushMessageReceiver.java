// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): the receiver the app extends. No push server can
// be reached here, so no register result is delivered; the receiver stays declared.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
