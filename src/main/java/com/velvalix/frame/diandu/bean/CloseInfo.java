package com.velvalix.frame.diandu.bean;

/**
 * The state of a book when the reader closes.
 */
public class CloseInfo {
    public String bookId;
    public int pageIndex;
    public String title;
    public String unit;
    public long readingTime;
}
