package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * Reply of a book's evaluation sentences: its groups.
 */
public class EvaluateBean {
    private String errcode;
    private List<EvaluateGroup> groups;

    public String getErrcode() {
        return errcode;
    }

    public List<EvaluateGroup> getGroups() {
        return groups;
    }
}
