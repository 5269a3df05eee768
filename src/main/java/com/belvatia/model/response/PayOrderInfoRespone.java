package com.belvatia.model.response;

import java.io.Serializable;

/**
 * Plain bean with no status or data wrapper. name and the portraits are absent from the sample.
 */
public class PayOrderInfoRespone implements Serializable{
    /**
     * grade : 小学四年级下
     * child_id : 1st in staging
     * time : 2017-01-01 18:21:37
     * gender : 女
     */

    public String name;
    public String grade;
    public String child_id;
    public String time;
    public String child_portrait;
    public String child_portrait_tn;
    public String gender;
}
