/*
 * Pairs a download URL with the page number and annotation info of the resource it fetches.
 */
package com.velvalix.frame.diandu.bean;

/**
 * One resource of a page to download.
 */
public class ResourseDownloadData {
    /**
     * Has a setter but no getter, so the page number can only be written here.
     */
    private int pageNum;
    private String downloadUrl;
    private AnnotInfo annotInfo;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public AnnotInfo getAnnotInfo() {
        return annotInfo;
    }

    public void setAnnotInfo(AnnotInfo annotInfo) {
        this.annotInfo = annotInfo;
    }
}
