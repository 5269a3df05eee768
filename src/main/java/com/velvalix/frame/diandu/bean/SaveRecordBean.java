package com.velvalix.frame.diandu.bean;

/**
 * Reply of saving a learning record.
 */
public class SaveRecordBean {
    private String errcode;

    public String getErrcode() {
        return errcode;
    }
}
