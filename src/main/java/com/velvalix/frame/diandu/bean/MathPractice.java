package com.velvalix.frame.diandu.bean;

/**
 * One item of a math book's practice list.
 */
public class MathPractice {
    public String id;
    public String name;
    public String url;
    public int page;
}
