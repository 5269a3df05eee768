package com.velvalix.frame.pepbook.bean;

/**
 * A book to open in the PDF reader: its id, its file (fetched first from its signed URL when one
 * is set and the file is missing), and its page count once open.
 */
public class PepBook {
    private String id;
    private String pdfPath;
    private int totalPage;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
