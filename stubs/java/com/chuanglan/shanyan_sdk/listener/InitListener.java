// Stand-in for Shanyan one-tap sign-in (com.chuanglan.shanyan_sdk): the result callback of initialisation.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
