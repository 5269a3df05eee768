package com.velvalix.frame.diandu.bean;

/**
 * A knowledge point of a page, with its video.
 */
public class Knowledges implements java.io.Serializable {
    private String name;
    private String thumbnail;
    public String url;
    public int page;

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
