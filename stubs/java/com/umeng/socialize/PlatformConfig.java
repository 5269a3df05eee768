// Stand-in for Umeng share (com.umeng.socialize), a share/sign-in host that can't be had here: the
// platform keys are kept and used by nothing.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setQQZone(String appId, String key) {
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
    }
}
