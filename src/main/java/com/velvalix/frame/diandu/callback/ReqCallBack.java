package com.velvalix.frame.diandu.callback;

/**
 * Result of one of the module's requests.
 */
public interface ReqCallBack<T> {
    void onReqSuccess(T result);

    void onReqFailed(int errorCode, String errorMsg);
}
