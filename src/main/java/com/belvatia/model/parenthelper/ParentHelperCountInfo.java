/*
 * Holds one click counter entry: an item id, its click_num and its subject id, all as Strings.
 */
package com.belvatia.model.parenthelper;

import com.belvatia.model.BaseBean;

import java.io.Serializable;

public class ParentHelperCountInfo extends BaseBean implements Serializable{
    /**
     * id : 1
     * click_num : 10838
     * subject : 3
     */

    public String id;
    public String click_num;
    public String subject;

}
