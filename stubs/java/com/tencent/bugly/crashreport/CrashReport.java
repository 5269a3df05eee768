// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly, see Bugly): a caught exception is
// written to the log, not uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void postCatchedException(Throwable t) {
        Log.w(TAG, "caught exception", t);
    }

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            appChannel = channel;
            return this;
        }
    }
}
