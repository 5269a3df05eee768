package com.belvatia.tpl;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party login: after an authorisation, asks the sign-up listener whether the account still
 * needs signing up and, if so, lets it sign the platform up.
 */
public class AuthManager {

    private static final String[] PLATFORMS = {"SinaWeibo", "QZone", "Wechat"};

    private static SignupListener sSignupListener;

    private AuthManager() {
    }

    public static void setSignupListener(SignupListener listener) {
        sSignupListener = listener;
    }

    /** platformId is ShareSDK.platformNameToId's 1-based id. */
    public static void showDetailPage(Context context, int platformId) {
        if (sSignupListener == null || sSignupListener.isSignup() || platformId < 1 || platformId > PLATFORMS.length) {
            return;
        }
        Platform platform = ShareSDK.getPlatform(PLATFORMS[platformId - 1]);
        if (platform != null) {
            sSignupListener.doSignup(platform);
        }
    }
}
