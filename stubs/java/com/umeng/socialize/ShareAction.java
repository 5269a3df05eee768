// Stand-in for Umeng share (com.umeng.socialize): no share client can be reached here, so share()
// reports through the callback that the platform's client is not installed.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, notInstalled(platform));
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("没有安装应用 (" + platform + " client is not installed)");
    }
}
