/*
 * Lets callers check sign-up state and start sign-up for a ShareSDK platform.
 */
package com.belvatia.tpl;

import cn.sharesdk.framework.Platform;

public interface SignupListener {
    //进行注册登录,则按照正常路线走,不需要进行任何操作
    //没有注册登录,则要进行额外操作,展现注册登录界面
    boolean doSignup(Platform platform);

    //已经注册登录
    boolean isSignup();
}
