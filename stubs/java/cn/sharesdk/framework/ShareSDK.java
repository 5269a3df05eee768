// Stand-in for ShareSDK (cn.sharesdk): hands out the platforms the app names (none of which can be
// reached here) and their numeric ids.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final String[] NAMES = {SinaWeibo.NAME, QZone.NAME, Wechat.NAME};

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        if (QZone.NAME.equals(name)) return new QZone();
        if (Wechat.NAME.equals(name)) return new Wechat();
        return null;
    }

    /** 1-based position of the platform name, 0 for an unknown one. */
    public static int platformNameToId(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return i + 1;
        }
        return 0;
    }
}
