// Stand-in for Tencent TBS/X5 (com.tencent.smtt, served as tbssdk 44286 but not usable here): the
// served SDK fetches its X5 core, a native browser engine, from the vendor's servers at run time,
// which no run may reach. Without that core X5 shows pages in the system WebView, and so does the
// stand-in: initialisation finishes at once, reporting that X5 is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback == null) return;
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
