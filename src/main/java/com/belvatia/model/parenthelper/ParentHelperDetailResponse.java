/*
 * Wraps a list reply: a status string and a list of ParentHelperDetailInfo articles.
 */
package com.belvatia.model.parenthelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentHelperDetailResponse implements Serializable{
    /**
     * status : success
     * data : [{"title":"抄写：语文教学的重要手段","category":"4","id":5}]
     */

    public String status;
    public ArrayList<ParentHelperDetailInfo> data;
}
