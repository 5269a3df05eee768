/*
 * Holds one display entry: a title, a subtitle, a count and an int image id.
 */
package com.belvatia.model.parenthelper;

import com.belvatia.model.BaseBean;

import java.io.Serializable;

public class ParentHelperInfo extends BaseBean implements Serializable{
    public String title;

    public String subTitle;

    public int count;

    public int imageId;
}
