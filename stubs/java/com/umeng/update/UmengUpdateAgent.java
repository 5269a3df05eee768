// Stand-in for Umeng update (com.umeng.update), a discontinued update service: every check answers
// "no update" through the registered listener and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) listener.onUpdateReturned(NO_UPDATE, null);
    }

    public static void forceUpdate(Context context) {
        update(context);
    }
}
