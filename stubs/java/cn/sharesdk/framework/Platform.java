// Stand-in for ShareSDK (cn.sharesdk): no WeChat, QQ or Weibo client can be reached here, so a
// platform is never valid and a user-info request reports through the listener that the client is
// not installed; nobody is signed in.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isValid() {
        return false;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable(getName() + " client is not installed"));
        }
    }
}
