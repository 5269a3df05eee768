/*
 * Wraps a single-article reply: a status string and one ParentHelperDetailInfo as data.
 */
package com.belvatia.model.parenthelper;

import java.io.Serializable;

public class ParentHelperDetailArticleResponse implements Serializable{
    /**
     * status : success
     * data : {"content":"...","title":"抄写：语文教学的重要手段","category":"4","id":5}
     */

    public String status;
    public ParentHelperDetailInfo data;
}
