package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * Reply of the order request: the devices bound to the order and the codes of the books it bought.
 */
public class DevAndBooks {
    private int errcode;
    private String errmsg;
    private List<DeviceInfo> devlist;
    private List<String> books;

    public List<DeviceInfo> getDevlist() {
        return devlist;
    }

    public List<String> getBooks() {
        return books;
    }
}
