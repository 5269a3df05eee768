/*
 * A serializable BaseBean of string fields for one user: ids, nickname, portrait, grade, location
 * and expert.
 */
package com.belvatia.ui.activity.myfollows.responseanddata;

import com.belvatia.interfaces.NoProguard;
import com.belvatia.model.BaseBean;

import java.io.Serializable;

public class FollowInfo extends BaseBean implements NoProguard , Serializable {

    public String expert;
    public String grade;
    public String hjz_uid;
    public String location;
    public String nickname;
    public String portrait;
    public String uid;

}
