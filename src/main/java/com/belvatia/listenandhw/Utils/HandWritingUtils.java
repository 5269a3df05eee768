package com.belvatia.listenandhw.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The handwriting screens' checks, as HwActivity has them: whether a network is connected, and
 * whether a tap comes within 500 ms of the last accepted one.
 */
public class HandWritingUtils {

    private static long lastClickTime;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
