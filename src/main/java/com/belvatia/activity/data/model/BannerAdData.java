/*
 * Holds one banner ad record: a nullable Long id, three strings and a share flag, each with a
 * getter and setter. BannerAdDataDao stores these fields as the five columns of BANNER_AD_DATA,
 * writing the flag as 1 or 0.
 */
package com.belvatia.activity.data.model;

/**
 * A banner ad of the home and tools pages, kept by BannerAdUtils.
 */
public class BannerAdData {

    /**
     * Null until inserted; the DAO then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String title;
    private String coverImg;
    private String url;
    /**
     * Primitive, so it defaults to false and is never null. This is why its column is declared NOT
     * NULL.
     */
    private boolean shareEnable;

    public BannerAdData() {
    }

    public BannerAdData(Long id, String title, String coverImg, String url, boolean shareEnable) {
        this.id = id;
        this.title = title;
        this.coverImg = coverImg;
        this.url = url;
        this.shareEnable = shareEnable;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return this.coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uses the get prefix rather than is, and the DAO calls it by this name.
     */
    public boolean getShareEnable() {
        return this.shareEnable;
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }

}
