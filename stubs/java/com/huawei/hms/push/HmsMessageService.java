// Stand-in for Huawei HMS push (com.huawei.hms): the service the app extends to receive a new token.
// Nothing delivers one here; it stays declared.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
