package com.velvalix.frame.diandu.bean;

/**
 * Reply of the share-permission check; errcode "110" is success, invalid tells that sharing is on.
 */
public class SharePermissionBean {
    private String errcode;
    private boolean invalid;

    public String getErrcode() {
        return errcode;
    }

    public boolean isInvalid() {
        return invalid;
    }
}
