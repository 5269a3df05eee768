// Stand-in for ShareSDK (cn.sharesdk): a platform's stored account; the stand-in stores none.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }
}
