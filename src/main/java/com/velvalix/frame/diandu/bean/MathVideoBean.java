package com.velvalix.frame.diandu.bean;

/**
 * One item of a math book's knowledge video list.
 */
public class MathVideoBean {
    public String id;
    public String name;
    public String url;
    public int page;
}
