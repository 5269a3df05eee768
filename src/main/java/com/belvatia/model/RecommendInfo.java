/*
 * A recommended item with id, label, title, time strings, image, link, used and city fields; every
 * field, id included, is a string.
 */
package com.belvatia.model;

public class RecommendInfo extends PCandELDataInfo {
    private static final long serialVersionUID = 1L;

    public String id;
    public String label;
    public String title;
    public String time;
    public String push_time;
    public String img;
    public String url;
    public String used;
    public String city;

}
