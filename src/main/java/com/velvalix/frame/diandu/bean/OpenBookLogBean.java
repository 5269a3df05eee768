package com.velvalix.frame.diandu.bean;

/**
 * One opening of a book, kept until it is uploaded (OpenLogRequest).
 */
public class OpenBookLogBean {
    public String book_id;
    public String user_id;
    public long open_time;
}
