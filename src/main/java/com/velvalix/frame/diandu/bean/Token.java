package com.velvalix.frame.diandu.bean;

/**
 * Reply of the access-token request; errcode 110 is success.
 */
public class Token {
    public int errcode;
    public String errmsg;
    public String access_token;
    public String active_time;
}
