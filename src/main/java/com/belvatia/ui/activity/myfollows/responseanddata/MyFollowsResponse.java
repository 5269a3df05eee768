/*
 * Reply holding a status string and a list of UserBean entries, the type the row views cast to.
 */
package com.belvatia.ui.activity.myfollows.responseanddata;

import com.belvatia.model.NoteBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFollowsResponse implements Serializable {
    public String status;

    public ArrayList<NoteBean.UserBean> data;

}
