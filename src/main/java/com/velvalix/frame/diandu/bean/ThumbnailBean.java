package com.velvalix.frame.diandu.bean;

/**
 * A page thumbnail: its path on the server, its local file ("" when not on disk) and its label.
 */
public class ThumbnailBean {
    private final String netUrl;
    private final String nativeUrl;
    private final String name;
    private String loadUrl;

    public ThumbnailBean(String netUrl, String nativeUrl, String name) {
        this.netUrl = netUrl;
        this.nativeUrl = nativeUrl;
        this.name = name;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getName() {
        return name;
    }

    /** The signed download URL, once fetched. */
    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }
}
