// Stand-in for Shanyan one-tap sign-in (com.chuanglan.shanyan_sdk): the result callback of the phone-number prefetch.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
