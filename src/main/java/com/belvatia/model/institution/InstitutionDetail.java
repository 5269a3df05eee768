/*
 * Serializable record for one institution. It holds descriptive text fields, an int comment_count,
 * a float score, an embedded list of InstitutionCommentDetail, and lat and lng as doubles.
 */
package com.belvatia.model.institution;

import com.belvatia.search.SearchDataInfo;

import java.io.Serializable;
import java.util.List;

public class InstitutionDetail extends SearchDataInfo implements Serializable {
    public int id;
    public String name;
    public String des;
    public String location;
    public String area;
    public String label;
    public String tel;
    public String city;
    public String category;
    public String url;
    public String img;
    public int comment_count;
    public float score;
    public List<InstitutionCommentDetail> comment;
    public double lat;
    public double lng;
}
