package com.velvalix.frame.diandu.bean;

/**
 * The data of a hotspot on a page (read from the PDF annotation's content).
 */
public class AnnotInfo {
    private String resid;
    private String page;
    private String oriWord;
    private String transWord;
    private String resOnPath;
    private String bookid;

    public String getResid() {
        return resid;
    }

    public String getPage() {
        return page;
    }

    public String getOriWord() {
        return oriWord;
    }

    public String getTransWord() {
        return transWord;
    }

    public String getResOnPath() {
        return resOnPath;
    }

    public String getBookid() {
        return bookid;
    }
}
