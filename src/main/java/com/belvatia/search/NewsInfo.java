/*
 * Holds one news hit from the search response in Gson-mapped string fields. NewsItemView shows it
 * and copies it into the detail page's model.
 */
package com.belvatia.search;

import com.google.gson.annotations.SerializedName;

public class NewsInfo   extends SearchDataInfo {
    private static final long serialVersionUID = 1L;
    
    public String id;
    public String push_time;
    public String read_count;
    public String author;
    public String url;
    
    public String title_new;
    
    /**
     * The JSON key is a Java keyword, so the field takes another name.
     */
    @SerializedName("abstract")
    public String information_abstract;
    public String news_url;
    public String title;
    public String label;
    public String content;
    public String source;
    public String like_count;
    public String location;
    public String time;
    public String share_count;
    public String type;
    
    /**
     * SearchActivity sets this to the query text after parsing.
     */
    public String SearchContent;


}
