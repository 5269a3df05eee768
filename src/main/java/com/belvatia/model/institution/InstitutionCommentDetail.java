/*
 * Serializable record for one comment on an institution: user fields, an int star_number, an array
 * of img strings, detail text and a time string.
 */
package com.belvatia.model.institution;

import com.belvatia.search.SearchDataInfo;

import java.io.Serializable;

public class InstitutionCommentDetail extends SearchDataInfo implements Serializable {
    public int id;
    public String user_id;
    public int service_id;
    public String user;
    public int star_number;
    public String[] img;
    public String detail;
    public String url;
    public String time;
}
