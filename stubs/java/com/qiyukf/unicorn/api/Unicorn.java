// Stand-in for Qiyu customer service (com.qiyukf.unicorn), a service host that can't be had here:
// init and user info are kept, no message ever arrives (the unread count stays 0), and the service
// fragment shows an empty conversation.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.LinearLayout;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static boolean initialized;
    private static YSFUserInfo userInfo;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        initialized = true;
        return true;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!listeners.contains(listener)) listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, LinearLayout container) {
        return ServiceMessageFragment.newInstance(title);
    }
}
