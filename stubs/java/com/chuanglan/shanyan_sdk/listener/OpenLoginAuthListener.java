// Stand-in for Shanyan one-tap sign-in (com.chuanglan.shanyan_sdk): the result callback of opening the sign-in page.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
