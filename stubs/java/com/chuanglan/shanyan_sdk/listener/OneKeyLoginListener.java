// Stand-in for Shanyan one-tap sign-in (com.chuanglan.shanyan_sdk): the result callback of the one-tap sign-in.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
